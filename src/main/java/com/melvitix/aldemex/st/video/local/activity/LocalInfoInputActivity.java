/*
 * Local-flow version of the information input page: it uploads the six form fields and then moves
 * to the next enabled step. extraInfoUpload builds a fresh helper on each call, shows a loading
 * dialog on start and closes it on every outcome; success leads to jumpToNextActivity, failure
 * offers a retry that repeats the whole upload, and a login timeout shows its own dialog.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.base.activity.VideoInfoInputActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.local.business.helper.LocalExtraInfoUploadHelper;
import com.galravo.sdk.local.business.listener.ILocalExtraInfoUploadListener;

/**
 * 信息录入界面
 */
@NBSInstrumented
public class LocalInfoInputActivity extends VideoInfoInputActivity implements TraceFieldInterface {

    public NBSTraceUnit _nbs_trace;

    public static void startActivity(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets callers start this page from a non-activity context.
        context.startActivity(new Intent(context, LocalInfoInputActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void extraInfoUpload() {
        LocalExtraInfoUploadHelper.config(this)
                .addListener(new ILocalExtraInfoUploadListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMessage) {
                        closeLoadingDialog();
                        showBackToLocalStartPageOrRetryConfirmDialog(errorMessage, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // Retry calls extraInfoUpload again, which builds a new helper and
                                // listener and re-reads the current form values.
                                extraInfoUpload();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        jumpToNextActivity();
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                }).extraInfoUpload(getExtraInfo());
    }

    private void jumpToNextActivity() {
        // Steps are checked in a fixed priority: ID card first, then bioassay, else video
        // recording, e.g. with both ID card and bioassay enabled only the ID OCR page opens. This
        // page is not finished, so it stays below the next screen.
        if (LocalConfiguration.getInstance().isIdCardEnable()) {
            LocalIdOcrAndDistinguishActivity.startActivity(this);
        } else if (LocalConfiguration.getInstance().isBioassayEnable()) {
            LocalBioassayActivity.startActivity(this);
        } else {
            LocalRecordVideoActivity.startActivity(this);
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Reports the post-create event under the runtime class name before the superclass runs.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
