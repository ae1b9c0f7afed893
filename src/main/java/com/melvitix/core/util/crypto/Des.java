/*
 * Encrypts bytes with DES into Base64 text and decrypts such text back to bytes, with the key
 * taken from a string's bytes. Both methods build the key and cipher the same way, so text from
 * desCrypto only decrypts with the same key string.
 */
package com.melvitix.core.util.crypto;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Des {
	
	/**
	 * DES加密
	 * @param data
	 * @param key
	 * @return
	 */
	public static String desCrypto(byte[] data,String key)  
	{
        try {
        	
        	byte[] encrypt;
        	SecureRandom sr = new SecureRandom();
    		// DESKeySpec uses the first 8 bytes of the key in the default charset; a shorter key
    		// throws InvalidKeyException, which is caught below.
    		DESKeySpec dks = new DESKeySpec(key.getBytes());
    		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES"); 
    		SecretKey securekey = keyFactory.generateSecret(dks); 
    		//加密对象
    		Cipher cipher = Cipher.getInstance("DES");
    		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr); 
    		encrypt = cipher.doFinal(data);  
    		return Base64.encode(encrypt);
        } catch (Throwable e3) {
            
            e3.printStackTrace();
        }
        // Reached only when a step above threw, so callers get null instead of an exception.
        return null;
    }
	/**
	 * 解密
	 * @param src
	 * @param dkey
	 * @return
	 * @throws Exception
	 */
	public static byte[] decrypt(String src, String dkey) throws Exception{
		
		byte[] decode;
		SecureRandom sr = new SecureRandom();
		DESKeySpec desks = new DESKeySpec(dkey.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(desks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
		// Input is Base64-decoded first, mirroring desCrypto, but here failures propagate to the
		// caller.
		decode = cipher.doFinal(Base64.decode(src));
		return decode;
		
	}

}
