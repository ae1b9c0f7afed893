/*
 * Bridges worker threads and callback code: subclasses post message codes to a BaseHandler, which
 * turns each code into one of the no-op hooks below that a subclass overrides. Messages are
 * dropped once the weakly held Context has been collected.
 */
package com.galravo.sdk.remote.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galravo.sdk.remote.response.BaseResponse;

import java.lang.ref.WeakReference;

/**
 * Callback hooks that BaseHandler dispatches by message type.
 */
public class BaseHelper {
    protected void onStart() {
    }

    protected void onProgress(int progress) {
    }

    protected void onResult(BaseResponse response) {
    }

    protected void onSuccess() {
    }

    protected void onFailure() {
    }

    protected void onFileError() {
    }

    public static class BaseHandler extends Handler {
        public static final int START = 0x01;
        public static final int PROGRESS = 0x02;
        public static final int SUCCESS = 0x03;
        public static final int FAILURE = 0x04;
        public static final int COMPLETION = 0x05;
        public static final int FILE_ERROR = 0x06;
        /**
         * Held weakly so queued messages do not keep the Context alive; once it is gone,
         * handleMessage ignores every message, which also ends any self-rescheduling chain.
         */
        private WeakReference<Context> contextRef;
        private BaseHelper helper;

        /**
         * The implicit Handler() super call binds to the constructing thread's Looper, so the
         * hooks run on that thread and it must have a Looper.
         */
        public BaseHandler(Context context, BaseHelper helper) {
            this.contextRef = new WeakReference<Context>(context);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // PROGRESS must carry an Integer in obj and COMPLETION a BaseResponse, or the cast
            // throws ClassCastException; codes outside the six constants are ignored.
            switch (msg.what) {
                case START:
                    helper.onStart();
                    break;
                case PROGRESS:
                    helper.onProgress((Integer) msg.obj);
                    break;
                case SUCCESS:
                    helper.onSuccess();
                    break;
                case FAILURE:
                    helper.onFailure();
                    break;
                case COMPLETION:
                    helper.onResult((BaseResponse) msg.obj);
                    break;
                case FILE_ERROR:
                    helper.onFileError();
                    break;
                default:
                    break;
            }
        }
    }
}
