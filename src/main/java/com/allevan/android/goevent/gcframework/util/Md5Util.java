/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters. The
 * input bytes come from the platform's default charset, and the result is null when MD5 is
 * unavailable.
 */
package com.allevan.android.goevent.gcframework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	public static String md5(String in) {
		MessageDigest digest;
		String result = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] digested = digest.digest(in.getBytes());
			result = toHex(digested);
		} catch (NoSuchAlgorithmException e) {
		}
		return result;
	}

	/**
	 * Masking before the shift keeps negative bytes from sign-extending: byte 0xAB becomes "a"
	 * then "b".
	 */
	private static String toHex(byte[] value) {
		StringBuilder builder = new StringBuilder(value.length * 2);
		for (int i = 0; i < value.length; i++) {
			builder.append(Character.forDigit((value[i] & 0xf0) >> 4, 16));
			builder.append(Character.forDigit(value[i] & 0x0f, 16));
		}
		return builder.toString();
	}
}
