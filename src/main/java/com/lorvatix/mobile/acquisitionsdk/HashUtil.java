/*
 * Hashes a string with SHA-256 into 64 lowercase hex characters; null or empty input gives an
 * empty string.
 */
package com.lorvatix.mobile.acquisitionsdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtil {
    
    static String sha256(String data) {
        if (data == null || data.length() == 0) {
            return "";
        }
        MessageDigest sha256 = null;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            sha256.update(data.getBytes());
            return DigestEncoder.encode(sha256.digest(), false);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
