/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lowercase hex characters; if
 * MD5 is unavailable, it returns an empty string.
 */
package com.belvebex.ttlapp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 计算MD5,返回32位小写十六进制字符串
	 */
	public static String getMD5(byte[] source) {
		StringBuilder sb = new StringBuilder();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
