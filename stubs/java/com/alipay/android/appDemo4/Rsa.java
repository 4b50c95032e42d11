// Stand-in for the Alipay demo SDK's Rsa: the tree holds no private key (only a placeholder), so nothing is signed.
package com.alipay.android.appDemo4;

public class Rsa {

	/** The signature of content: empty, as no usable key is given. */
	public static String sign(String content, String privateKey) {
		return "";
	}
}
