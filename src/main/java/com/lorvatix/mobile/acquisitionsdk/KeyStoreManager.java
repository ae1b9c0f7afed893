/*
 * Supplies two device-bound identifiers as the public halves of key pairs kept in the Android
 * keystore under fixed aliases: an RSA pair from API 18 and an EC pair from API 23. The
 * constructor opens the keystore and prepares the generators. Each getter first reads the
 * certificate stored under its alias and generates a pair only when none exists, so later calls
 * and new instances return the same key while the entry stays. Every getter failure ends in an
 * empty string rather than an exception.
 */
package com.lorvatix.mobile.acquisitionsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

class KeyStoreManager {
    
    private final static String TAG = "d";
    /**
     * The aliases are fixed, so each identifier is found by name across instances and launches;
     * renaming one makes its getter generate a new key and report a different identifier.
     */
    private final static String SE_KEY_ALIAS = "CFCA_ACQUISITION_SE_KEY_STORE";
    private final static String KEYSTORE_KEY_ALIAS = "CFCA_ACQUISITION_STORE";
    
    
    private Context context;
    /**
     * Null when initialization failed; the getters' calls on it then throw inside their try blocks
     * and end with an empty string.
     */
    private KeyStore keyStore;
    private KeyPairGenerator rsaKeyPairGenerator;
    /**
     * Created only from API 23, so it is null on API 18–22, where getSEPublicKey never reaches it.
     */
    private KeyPairGenerator ecKeyPairGenerator;
    
    KeyStoreManager(Context context) {
        this.context = context;
        if (isAndroidKeyStoreSupported()) {
            try {
                this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android keystore must be loaded, with a null parameter, before its entries
                // can be read.
                this.keyStore.load(null);
                rsaKeyPairGenerator = KeyPairGenerator.getInstance("RSA",
                        "AndroidKeyStore");
                if (isEcSupported()) {
                    ecKeyPairGenerator = KeyPairGenerator.getInstance("EC",
                            "AndroidKeyStore");
                }
            } catch (Exception e) {
                Log.e(TAG, "KeyStoreManager initialize failed: " + e.getLocalizedMessage());
            }
        }
    }
    
    /**
     * API 18 is the first level with the AndroidKeyStore provider and KeyPairGeneratorSpec.
     */
    private boolean isAndroidKeyStoreSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }
    
    private boolean isEcSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private KeyPair generateRsaKeyPair() {
        if (isAndroidKeyStoreSupported()) {
            Date now = new Date();
            Calendar instance = Calendar.getInstance();
            // Clearing and then setting the current time derives every field from now, so a key
            // made at time T gets a certificate ending at T plus 20 calendar years.
            instance.clear();
            instance.setTime(now);
            instance.add(Calendar.YEAR, 20);
            Date end = instance.getTime();
            try {
                KeyPairGeneratorSpec parameter = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEYSTORE_KEY_ALIAS)
                        .setSubject(new X500Principal("CN=CFCA Acquisition, O=CFCA, C=CN"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(now)
                        .setEndDate(end)
                        .build();
                rsaKeyPairGenerator.initialize(parameter);
            } catch (InvalidAlgorithmParameterException e) {
                Log.e(TAG, "CreateRSAKeyPairs failed: " + e.getLocalizedMessage());
                return null;
            }
            // Generating under the alias stores the pair in the keystore, which lets the next
            // getKeyStorePublicKey find its certificate instead of generating again.
            return rsaKeyPairGenerator.generateKeyPair();
        } else {
            return null;
        }
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    private KeyPair generateEcKeyPair() {
        if (isEcSupported()) {
            try {
                KeyGenParameterSpec spec;
                // A P-256 signing key whose use needs user authentication, valid for one second.
                // Only its public half is read here, and any generation failure is caught by the
                // caller and becomes an empty string.
                spec = new KeyGenParameterSpec.Builder(SE_KEY_ALIAS,
                        KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                        .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256,
                                KeyProperties.DIGEST_NONE)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setUserAuthenticationRequired(true)
                        .setUserAuthenticationValidityDurationSeconds(1)
                        .build();
                ecKeyPairGenerator.initialize(spec);
            } catch (InvalidAlgorithmParameterException e) {
                Log.e(TAG, "CreateECCKeyPairs failed: " + e.getLocalizedMessage());
                return null;
            }
            return ecKeyPairGenerator.generateKeyPair();
        } else {
            return null;
        }
    }
    
    String getKeyStorePublicKey() {
        String publicKey = "";
        if (isAndroidKeyStoreSupported()) {
            try {
                // An existing certificate means a key was made earlier. Its encoded public key is
                // returned as a single Base64 line because of NO_WRAP.
                Certificate certificate = keyStore.getCertificate(KEYSTORE_KEY_ALIAS);
                if (certificate != null) {
                    PublicKey pubKey = certificate.getPublicKey();
                    byte[] encodedKey = pubKey.getEncoded();
                    publicKey = Base64.encodeToString(encodedKey, Base64.NO_WRAP);
                } else {
                    // On the first call the RSA pair is generated and stored; a null result leaves
                    // the empty string.
                    KeyPair keyPair = generateRsaKeyPair();
                    if (keyPair != null) {
                        byte[] encoded = keyPair.getPublic().getEncoded();
                        publicKey = Base64.encodeToString(encoded, Base64.NO_WRAP);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "KeySotrePubKey failed: " + e.getLocalizedMessage());
            }
        }
        return publicKey;
    }
    
    String getSEPublicKey() {
        String publicKey = "";
        // Below API 23 no EC key is attempted and the result is empty, even when the RSA
        // identifier exists.
        if (isEcSupported()) {
            try {
                Certificate certificate = keyStore.getCertificate(SE_KEY_ALIAS);
                if (certificate != null) {
                    PublicKey key = certificate.getPublicKey();
                    byte[] encoded = key.getEncoded();
                    publicKey = Base64.encodeToString(encoded, Base64.NO_WRAP);
                } else {
                    KeyPair keyPair = generateEcKeyPair();
                    if (keyPair != null) {
                        byte[] encoded = keyPair.getPublic().getEncoded();
                        publicKey = Base64.encodeToString(encoded, Base64.NO_WRAP);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "SEPubKey failed: " + e.getLocalizedMessage(), e);
            }
        }
        return publicKey;
    }
}
