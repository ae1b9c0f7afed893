/*
 * Sends a set of texts to the local API for speech synthesis into an output file and relays
 * progress and completion to an ILocalTextToSpeechListener. Unlike the other helpers, it overrides
 * the base helper's onProgress and onSuccess instead of onResult. textToSpeech checks network and
 * token, posts message 1 and runs uploadSynthesizerZip on the thread pool. Each progress value is
 * posted as message 2, and the run ends with 3 or 6.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.util.SparseArray;

import com.galravo.sdk.common.business.listener.IProgressListener;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.local.api.LocalApiServiceImpl;
import com.galravo.sdk.local.business.listener.ILocalTextToSpeechListener;

import java.io.File;

public class LocalTextToSpeechHelper extends LocalBaseHelper {

    private ILocalTextToSpeechListener textToSpeechListener;

    private LocalTextToSpeechHelper(Context context) {
        super(context);
    }

    public static LocalTextToSpeechHelper config(Context context) {
        return new LocalTextToSpeechHelper(context);
    }

    public LocalTextToSpeechHelper addListener(ILocalTextToSpeechListener listener) {
        super.setListener(listener);
        this.textToSpeechListener = listener;
        return this;
    }

    /**
     * Forwards progress values to the listener; nothing happens without one.
     */
    @Override
    public void onProgress(int progress) {
        if (null != textToSpeechListener) {
            textToSpeechListener.onProgress(progress);
        }
    }

    /**
     * Reported to the listener as onCompletion.
     */
    @Override
    public void onSuccess() {
        if (null != textToSpeechListener) {
            textToSpeechListener.onCompletion();
        }
    }

    public void textToSpeech(final SparseArray<String> texts, final File outPutFile) {
        if (checkNetwork() && checkToken()) {
            handler.obtainMessage(1).sendToTarget();
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = new LocalApiServiceImpl(context).uploadSynthesizerZip(texts, outPutFile, new IProgressListener() {
                        @Override
                        public void update(int progress) {
                            // Each update is posted as message 2, with the progress boxed as an
                            // Integer in obj.
                            handler.obtainMessage(2, progress).sendToTarget();
                        }
                    });
                    // Success needs both a true result and an existing output file. A null
                    // outPutFile or a missing file posts 6 even when the call returned true.
                    if (success && null != outPutFile && outPutFile.exists()) {
                        handler.obtainMessage(3).sendToTarget();
                    } else {
                        handler.obtainMessage(6).sendToTarget();
                    }
                }
            });
        }
    }
}
