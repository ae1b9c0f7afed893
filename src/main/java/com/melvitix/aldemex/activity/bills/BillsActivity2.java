package com.melvitix.aldemex.activity.bills;

import android.os.Bundle;

import com.melvitix.aldemex.activity.BaseActivity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Tracing hooks report each lifecycle event under the runtime class name, so a subclass reports
 * its own name rather than this one's.
 */
@NBSInstrumented
public class BillsActivity2 extends BaseActivity implements TraceFieldInterface {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);

    }

    @Override
    public void onPostResume() {

        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();

    }

    @Override
    public void onStart() {

        // The app state monitor is told of the start and stop before the base class runs, so this
        // screen counts as visible throughout its own start and stop work.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();

    }

    @Override
    public void onStop() {

        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }


	public NBSTraceUnit _nbs_trace;
}
