/*
 * Encrypts with RSA/ECB/PKCS1 using the public key from an X.509 certificate in the app assets,
 * and decrypts with the private key from a PKCS12 store in the assets. Both keys are loaded again
 * on every call through the application context, so DRCApplication must be set up first.
 * Ciphertext moves in and out as text through Base64Utils.
 */
package com.evrilia.aldemex.util.security;

import android.content.res.AssetManager;

import com.evrilia.aldemex.DRCApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * RSA算法加解密工具
 */

public class RSAUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * RSA公钥加密
     */
    public static String encryptByPublicKey(String oriStr, String charset)
            throws Exception {
        // 获取公钥
        PublicKey publicKey = loadRSAPublicKey("rsa/public.cer");
        // A single doFinal means the encoded input must fit in one RSA block minus the 11 bytes
        // that PKCS1 padding needs, or the call throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey, RANDOM);
        byte[] data = cipher.doFinal(oriStr.getBytes(charset));
        return Base64Utils.encode(data);
    }

    /**
     * RSA私钥解密
     */
    public static String decryptByPrivateKey(String encryptedData)
            throws Exception {
        // 获取私钥
        PrivateKey privateKey = loadRSAPrivateKey("rsa/private.pfx", "111111");
        // When the store yields no key, the caller gets an empty string instead of an exception.
        if (null == privateKey) {
            return "";
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] data = Base64Utils.decode(encryptedData);

        ByteArrayOutputStream out = null;
        int inputLen = data.length;
        out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 128) {
                cache = cipher.doFinal(data, offSet, 128);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        // The result is decoded with the platform default charset, whereas encryption takes its
        // charset from the caller.
        return new String(decryptedData);
    }

    /**
     * 获取公钥
     */
    private static PublicKey loadRSAPublicKey(String filePath) throws Exception {

        // This asks for the provider named BC, so getInstance throws if no such provider is
        // registered.
        CertificateFactory cff = CertificateFactory.getInstance("X.509", "BC");
        AssetManager assetManager = DRCApplication.getContext().getAssets();
        InputStream is = assetManager.open(filePath);
        Certificate cf = cff.generateCertificate(is);
        is.close();
        return cf.getPublicKey();
    }

    /**
     * 获取私钥
     */
    private static RSAPrivateCrtKey loadRSAPrivateKey(String filePath, String password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        AssetManager manager = DRCApplication.getContext().getAssets();
        InputStream is = manager.open(filePath);
        char[] nPassword = null;
        // A null or blank password is passed to the store as null.
        if ((password == null) || password.trim().equals("")) {
            nPassword = null;
        } else {
            nPassword = password.toCharArray();
        }
        ks.load(is, nPassword);
        is.close();
        Enumeration<String> e = ks.aliases();
        String keyAlias = null;
        // Only the first alias is used; an empty store leaves it null for getKey.
        if (e.hasMoreElements()) {
            keyAlias = e.nextElement();
        }
        // The cast requires the entry to be an RSA key carrying CRT parameters; otherwise a
        // ClassCastException is thrown.
        RSAPrivateCrtKey prikey = (RSAPrivateCrtKey) ks.getKey(keyAlias,
                nPassword);
        return prikey;
    }

}
