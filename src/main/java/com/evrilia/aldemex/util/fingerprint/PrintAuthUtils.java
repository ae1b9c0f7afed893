package com.evrilia.aldemex.util.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.melvitix.core.base.BaseActivity;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.ToastUtils;

/**
 * Asks for the user's fingerprint in PrintFragDialog and reports the outcome to the listener. A
 * device without a sensor or without an enrolled fingerprint fails at once.
 */
public class PrintAuthUtils {

    private final BaseActivity activity;
    private final PrintFragDialog.OnPrintCheckListener listener;

    public PrintAuthUtils(BaseActivity activity, PrintFragDialog.OnPrintCheckListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startAuth() {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            ToastUtils.showCenterToast(activity, R.string.print_lib_empty);
            listener.onPrintCheckFailedListener();
            return;
        }
        PrintFragDialog dialog = new PrintFragDialog();
        dialog.setOnPrintCheckSucceedListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "PrintFragDialog");
    }
}
