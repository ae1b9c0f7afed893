/*
 * Computes a file's MD5 by feeding it in 8 KB chunks into a MessageDigest, then writes the 16-byte
 * digest as hex.
 */
package com.melvitix.secure.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 of files, as 32 lower-case hex digits. */
public class MD5Util {

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Wrapped so callers only handle IOException.
			throw new IOException(e);
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md5.update(buf, 0, n);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md5.digest()) {
			// b & 0xff gives 0..255 and %02x pads to two digits, so 10 becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
