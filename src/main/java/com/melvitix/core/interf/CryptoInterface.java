package com.melvitix.core.interf;

import org.json.JSONObject;

/** Encrypts each request's parameters before sending and decrypts each reply (NetWorkUtil). */
public interface CryptoInterface {
	JSONObject encryptRequest(String url, JSONObject requestBody);

	String decryptResponse(String url, String responseBody);
}
