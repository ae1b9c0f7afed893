/*
 * Turns digest bytes into hex text, two digits per byte.
 */
package com.lorvatix.mobile.acquisitionsdk;

/** Hex text of digests. */
class DigestEncoder {

	static String encode(byte[] data, boolean upperCase) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// b & 0xff keeps negative bytes two digits long: (byte) -1 prints as ff, not ffffffff.
			sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
		}
		return sb.toString();
	}
}
