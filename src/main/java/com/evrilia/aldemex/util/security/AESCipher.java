/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and Base64-encodes the
 * ciphertext using Android's default flags. One lazily created instance holds the IV, which every
 * call reuses, and each call passes the key as a string. Any cipher failure is printed and
 * rethrown as an IllegalStateException, so callers never receive the empty initial result.
 */
package com.evrilia.aldemex.util.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {

    private IvParameterSpec viSpec = null;
    /** 加密算法 */
    private static final String ALGORITHM = "AES";

    /** 偏移量字符串必须是16位,当模式是CBC的时候必须设置偏移量 */
    private static final String IV_STRING = "www.CSII.com.cn-";
    /** 加密方式 */
    private final static String CIPHER_ALGORITHM_CBC = "AES/CBC/PKCS5Padding";
    private static final String EN_CODING = "UTF-8";
    private static AESCipher aesCipher;

    private AESCipher() {
        // CBC needs a 16-byte IV; the constant's byte length supplies it, and any other length
        // would make cipher.init fail.
        viSpec = new IvParameterSpec(IV_STRING.getBytes());
    }

    public static AESCipher getInstance() {
        if (aesCipher == null) {
            aesCipher = new AESCipher();
        }
        return aesCipher;
    }

    /**
     * AES解密
     */
    private String decryptAES(String data, String key) {
        String decrypted = "";
        try {
            byte[] encrypted = this.base64Decode(data);
            // The raw key bytes become the AES key, so the string must encode to 16, 24 or 32
            // bytes or init throws.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(),ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.DECRYPT_MODE, secretKey,viSpec);
            byte[] original = cipher.doFinal(encrypted);
            decrypted =  new String(original, EN_CODING);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return decrypted;
    }

    /**
     * AES加密
     */
    private String encryptAES(String data, String key) {
        String encrypted = "";
        try {
            byte[] byteContent = data.getBytes(EN_CODING);
            byte[] enCodeFormat = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat,ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec,viSpec);
            byte[] result = cipher.doFinal(byteContent);
            encrypted = this.base64Encode(result);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        return encrypted;
    }

    private String base64Encode(byte[] input) {
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines; decoding with the same
        // flag accepts those line breaks.
        return Base64.encodeToString(input, 0);
    }

    private byte[] base64Decode(String input) {
        return Base64.decode(input, 0);
    }

}
