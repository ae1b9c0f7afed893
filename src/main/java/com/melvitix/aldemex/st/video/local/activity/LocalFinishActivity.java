/*
 * Final screen of the local flow: it shows a titled page without a back arrow, ignores the back
 * key and offers one button that restarts the flow at LocalStartPageActivity and closes this page.
 * The remaining overrides report post-create, post-resume, start and stop to the NBS monitoring
 * agent before delegating to the superclass.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.base.activity.VideoBaseActivity;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;

@NBSInstrumented
public class LocalFinishActivity extends VideoBaseActivity implements TraceFieldInterface {

    public NBSTraceUnit _nbs_trace;

    private Button btnBackToMain;

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an
        // activity.
        context.startActivity(new Intent(context, LocalFinishActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initView() {
        initTitle();

        btnBackToMain = findViewById(R.id.btn_backToMain);
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        // No back arrow is shown, in line with the back key being ignored below.
        hideLeftImageViewOfTitle();
        showContentOfTitle("自助场景");
    }

    @Override
    protected void initListener() {
        btnBackToMain.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_finish;
    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.btn_backToMain) {
                // The start page is launched before this one finishes, so the flow's first screen
                // takes its place on top.
                startActivity(new Intent(LocalFinishActivity.this, LocalStartPageActivity.class));
                finish();
            }
        }
    };

    /**
     * Left empty so the back key does nothing; leaving the page goes through btnBackToMain only.
     */
    @Override
    public void onBackPressed() {
    }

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
        // Each hook passes the runtime class name, so a subclass is reported under its own name.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
