/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reports that the card could not be read, and the app takes its error path.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
