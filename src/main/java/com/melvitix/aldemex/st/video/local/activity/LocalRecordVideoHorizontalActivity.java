/*
 * Reuses LocalRecordVideoActivity unchanged apart from reporting lifecycle events to the NBS
 * monitoring agent: post-create, post-resume, start and stop each pass this class's name to the
 * agent before the superclass runs.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.os.Bundle;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class LocalRecordVideoHorizontalActivity extends LocalRecordVideoActivity implements TraceFieldInterface {

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // getClass().getName() yields this subclass's name, so its start and stop events are
        // reported apart from the base recording page.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
