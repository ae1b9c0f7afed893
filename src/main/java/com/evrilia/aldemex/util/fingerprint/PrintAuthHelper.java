/*
 * Runs a fingerprint check through FingerprintManagerCompat and hands its outcome to the Callback:
 * startListening begins a check, stopListening cancels it, and a match or an error reaches the
 * callback. The cancellation signal is the shared state: it is set while a check runs and cleared
 * on stop.
 */
package com.evrilia.aldemex.util.fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.melvitix.core.base.BaseActivity;

/**
 * Listens for a fingerprint on the device's sensor and tells the callback whether it matched.
 */
public class PrintAuthHelper extends FingerprintManagerCompat.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    private final BaseActivity activity;
    private final FingerprintManagerCompat manager;
    private final Callback callback;
    private CancellationSignal cancellationSignal;

    public PrintAuthHelper(BaseActivity activity, FingerprintManagerCompat manager, Callback callback) {
        this.activity = activity;
        this.manager = manager;
        this.callback = callback;
    }

    public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        // Without a sensor or an enrolled fingerprint no check starts, and the callback hears of
        // the error at once.
        if (!manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            callback.onError();
            return;
        }
        // A new signal for each check, since a signal that was cancelled stays cancelled.
        cancellationSignal = new CancellationSignal();
        manager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    public void stopListening() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        callback.onAuthenticated();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // stopListening clears the signal before the system reports the cancellation as an error,
        // so a stop the caller asked for is not passed on as onError.
        if (cancellationSignal != null) {
            callback.onError();
        }
    }
}
