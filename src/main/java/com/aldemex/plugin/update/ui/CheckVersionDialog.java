/*
 * Reads an UpdateLocalInfo from the launching intent's bundle, fills in the title, notes and
 * buttons, and starts the download when the user confirms. Progress, failure and close requests
 * come back as local broadcasts. One receiver handles them; it is registered in onCreate and
 * removed in onDestroy, so the screen reacts only while it exists.
 */
package com.aldemex.plugin.update.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.manager.DownloadInstallManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * 升级提示框: shows the new version and its notes; "立即升级" downloads and installs the package
 * while the download's broadcasts move the progress bar. A forced update cannot be put off.
 */
public class CheckVersionDialog extends Activity {

    private UpdateLocalInfo info;
    private ProgressBar progressBar;
    private TextView titleView;
    private Button confirmButton;

    /**
     * LocalBroadcastManager delivers through the main looper, so this receiver may touch views
     * directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_DOWNLOAD_PROGRESS".equals(action)) {
                // KEY_PROGRESS defaults to 0, so a broadcast without it resets the bar.
                progressBar.setProgress(intent.getIntExtra("KEY_PROGRESS", 0));
            } else if ("ACTION_DOWNLOAD_FAIL".equals(action)) {
                titleView.setText(R.string.update_download_fail);
                // Re-enabling the button lets the user start the download again after a failure.
                confirmButton.setEnabled(true);
            } else if ("ACTION_CLOSE_DIALOG".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_check_version_dialog);
        // Touches outside do not close the screen. Leaving needs the cancel button or back, and a
        // forced update blocks both.
        setFinishOnTouchOutside(false);
        // These keys must match the launcher's; the parcel key ends in the digit zero, not the
        // letter O.
        Bundle bundle = getIntent().getBundleExtra("KEY_PARAMS_BUNDLE");
        info = bundle.getParcelable("KEY_UPGRADE_PACKAGE_INF0");

        titleView = findViewById(R.id.title_tv);
        progressBar = findViewById(R.id.progress_pb);
        confirmButton = findViewById(R.id.update_confirm_btn);
        titleView.setText(getString(R.string.update_new_version, info.getNewVersion()));
        ((TextView) findViewById(R.id.content_tv)).setText(info.getUpdateContent());
        View cancel = findViewById(R.id.update_cancel_btn);
        cancel.setVisibility(info.isForceUpdate() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> finish());
        confirmButton.setOnClickListener(v -> {
            // The button is disabled at once so a second tap cannot start a second download; only
            // the fail broadcast enables it again.
            confirmButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            DownloadInstallManager.downloadAndInstall(getApplicationContext(), info);
        });

        IntentFilter filter = new IntentFilter("ACTION_DOWNLOAD_PROGRESS");
        filter.addAction("ACTION_DOWNLOAD_FAIL");
        filter.addAction("ACTION_CLOSE_DIALOG");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // For a forced update, back is swallowed, so the screen stays until ACTION_CLOSE_DIALOG
        // arrives.
        if (!info.isForceUpdate()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the register in onCreate; without it the receiver would keep the
        // finished activity reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
