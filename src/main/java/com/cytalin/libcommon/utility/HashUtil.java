/*
 * Computes a file's SHA-256 and renders a digest as lower-case hex, so a download can be compared
 * with its expected hash.
 */
package com.cytalin.libcommon.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 哈希工具 */
public class HashUtil {

	public static class SHA256 {

		public static byte[] calculateSha256(File file) throws IOException, NoSuchAlgorithmException {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			try (InputStream in = new FileInputStream(file)) {
				// The file is read 8 KB at a time, and only the n bytes actually read go into the
				// digest.
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			}
			return digest.digest();
		}
	}

	/** The bytes as lower-case hex. */
	public static String encodeHashCode(byte[] hash) {
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			// %02x keeps leading zeros and prints a negative byte as its unsigned value: {0x0a,
			// (byte) 0xff} gives "0aff".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
