/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks. Both directions build their key through keySpec, so decryption needs
 * the same key string used to encrypt.
 */
package cn.sz8.android.base;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补零或截成 16 字节，密文为 Base64 文本
 */
public class AES {

	public static String Encrypt(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String Decrypt(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return new String(cipher.doFinal(Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		// Arrays.copyOf pads with zero bytes or truncates to 16, so the cipher always gets a
		// 128-bit key; a 20-byte key keeps only its first 16 bytes.
		return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
	}
}
