package com.melvitix.aldemex.activity;

import com.melvitix.core.callback.ObserverCallback;

/**
 * Base of the melvitix screens that lay out their own page (not through DRCActivity's header and
 * container): the framework's BaseActivity, with its mask dialog and SharedPreUtil, acting on no
 * notification.
 */
public class BaseActivity extends com.melvitix.core.base.BaseActivity {

    @Override
    public void noticeReceiver(com.melvitix.core.base.BaseActivity act, String action, String msg, ObserverCallback callback) {
    }
}
