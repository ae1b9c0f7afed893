/*
 * Stand-in for the Baidu OCR SDK (not served by any registry; its recognition runs in Baidu's cloud).
 * Only the members the app calls. Reading an ID card from a photo is what no served package can do
 * here: recognizeIDCard reports that the card could not be read, and the app takes its error path.
 */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
