/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reports that the card could not be read, and the app takes its error path.
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
