/*
 * Sorting through a TreeMap is case-sensitive String order, so {b=2, a=1} gives "a=1&b=2" before
 * hashing. Values are joined unescaped, and a null value appears as the text null.
 */
package cn.sz8.android.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按 key 升序拼成 "k1=v1&k2=v2..."，取 UTF-8 的 MD5，32 位小写十六进制
 */
public class SignUtils {

	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
				// Masking with 0xff and %02x keep a leading zero, so each byte gives exactly two
				// digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
