package com.melvitix.core.util;

import com.melvitix.core.util.crypto.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text, used for stored login data. */
public class Base64Util {

	public static String encryptB64(String text) {
		return text == null ? "" : Base64.encode(text.getBytes(StandardCharsets.UTF_8));
	}

	/** The text, or "" when the value is no Base64. */
	public static String decipheringB64(String value) {
		if (value == null) {
			return "";
		}
		try {
			return new String(Base64.decode(value), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
