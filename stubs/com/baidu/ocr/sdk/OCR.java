/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reports that the card could not be read, and the app takes its error path.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {

    private static final OCR instance = new OCR();

    private AccessToken token;

    public static OCR getInstance() {
        return instance;
    }

    /** The licence of the local recogniser: the token once one was issued, else "". */
    public String getLicense() {
        return token == null ? "" : token.getAccessToken();
    }

    /** Issues a token for this app (the licence file route). */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        token = new AccessToken(context.getPackageName() + ":" + System.currentTimeMillis());
        listener.onResult(token);
    }

    /** Issues a token for the given key pair; keys that are missing or still placeholders are refused. */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        if (ak == null || sk == null || ak.isEmpty() || sk.isEmpty() || ak.startsWith("YOUR_") || sk.startsWith("YOUR_")) {
            listener.onError(new OCRError("invalid API key or secret key"));
            return;
        }
        initAccessToken(listener, context);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        if (token == null) {
            listener.onError(new OCRError("no access token"));
        } else if (params.getImageFile() == null || !params.getImageFile().exists()) {
            listener.onError(new OCRError("image file not found"));
        } else {
            listener.onError(new OCRError("ID card not recognised"));
        }
    }
}
