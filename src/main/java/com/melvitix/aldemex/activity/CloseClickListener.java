/*
 * Click listener that finishes the LocationChooseActivity it was given, wrapping that call in the
 * tracing agent's enter and exit calls.
 */
package com.melvitix.aldemex.activity;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CloseClickListener implements View.OnClickListener {
    final LocationChooseActivity activity;

    CloseClickListener(LocationChooseActivity wThis) {
        activity = wThis;
    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }

}
