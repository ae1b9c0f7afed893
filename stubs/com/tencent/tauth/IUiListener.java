/*
 * Stand-in for the QQ open SDK's callback (not served by any registry). Only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
