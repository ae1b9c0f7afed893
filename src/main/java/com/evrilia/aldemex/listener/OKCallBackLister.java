/*
 * Single no-argument callback that implementers run when notified.
 */
package com.evrilia.aldemex.listener;

public interface OKCallBackLister {
    void OKCallBack();
}
