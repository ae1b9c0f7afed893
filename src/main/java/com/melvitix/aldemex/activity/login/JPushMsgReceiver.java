/*
 * Copies a push-message broadcast's url, jno and clickUrl extras onto the LoginNewActivity given
 * to the constructor, where that activity can read them later; broadcasts with any other action
 * are ignored.
 */
package com.melvitix.aldemex.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class JPushMsgReceiver extends BroadcastReceiver {
    final private LoginNewActivity loginActivity;

    JPushMsgReceiver(LoginNewActivity context) {
        loginActivity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("BROADCAST_JPUSH_MSG".equals(action)) {
            // Every matching broadcast overwrites url and jno, and either one becomes null when
            // its extra is absent.
            loginActivity.url = intent.getStringExtra("url");
            loginActivity.jno = intent.getStringExtra("jno");
            // clickUrl comes from the broadcast when it carries one, else from the activity's
            // launch intent.
            loginActivity.clickUrl = intent.hasExtra("clickUrl") ? intent.getStringExtra("clickUrl")
                    : loginActivity.getIntent().getStringExtra("clickUrl");
        }
    }
}
