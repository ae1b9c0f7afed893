package com.melvitix.framework.util;

import com.melvitix.core.util.crypto.Des;

import java.nio.charset.StandardCharsets;

/** DES of stored strings (settings, page-package passwords) under the framework's key. */
public class DESUtils {

	private static final String KEY = "mvx!cSiI";

	/** Base64 of the DES cipher text, or null if it can't be made. */
	public static String encrypt(String text) {
		return Des.desCrypto(text.getBytes(StandardCharsets.UTF_8), KEY);
	}

	/** The plain text; a value that is no cipher text of this key comes back unchanged. */
	public static String decrypt(String value) {
		try {
			return new String(Des.decrypt(value, KEY), StandardCharsets.UTF_8);
		} catch (Exception e) {
			WebLog.e("DESUtils", "not encrypted with this key");
			return value;
		}
	}
}
