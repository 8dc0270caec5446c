/*
 * Turns a string's UTF-8 bytes into a lowercase hex MD5 digest; the second helper hashes the
 * shared uid joined to the current clock time, so each call gives a new key.
 */
package com.belvotia.util;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 32位小写MD5
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns a byte such as -1 into 255, printed as ff, and %02x pads 10 to
				// 0a, so 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 查询支付结果时用的请求key
	 */
	public static String Stringmd5() {
		return getMD5(Conet.uid + "_" + System.currentTimeMillis());
	}
}
