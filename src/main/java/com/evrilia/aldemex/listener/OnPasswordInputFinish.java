/*
 * Callback that receives the entered password as a string once input finishes.
 */
package com.evrilia.aldemex.listener;

public interface OnPasswordInputFinish {
    void onPasswordInputFinish(String password);
}
