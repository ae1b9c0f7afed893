/*
 * Click listener that drops clicks arriving within 250 ms of the last accepted one and passes the
 * rest to onNonDoubleClick, bracketed by the NBS click trace calls.
 */
package com.galravo.sdk.common.business.listener;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class OnNonDoubleClickListener implements View.OnClickListener {
    private final long minIntervalMillis = 250;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        long currentTimeMillis = System.currentTimeMillis();
        // The check is strictly greater than, and rejected clicks leave lastClickTime alone:
        // accepted at 1000, dropped at 1200 (200 ms), accepted at 1300 (300 ms); the first click
        // always passes because lastClickTime starts at 0.
        if (currentTimeMillis - lastClickTime > minIntervalMillis){
            lastClickTime = currentTimeMillis;
            onNonDoubleClick(view);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public abstract void onNonDoubleClick(View v);
}
