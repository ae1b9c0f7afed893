/*
 * Base for helpers that report progress through a Handler: subclasses post START, PROGRESS,
 * SUCCESS or FAILURE messages to mHandler, and BaseHandler calls the matching hook, which does
 * nothing unless overridden. The handler is built in the constructor, so it uses the Looper of the
 * thread that creates the helper, and every hook runs on that thread.
 */
package com.galravo.sdk.common.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseHelper {

    protected BaseHandler mHandler;

    protected Context mContext;

    protected BaseHelper(Context context) {
        mContext = context;
        mHandler = new BaseHandler(context, this);
    }

    protected void onStart() {

    }

    protected void onProgress(int arg) {

    }

    protected void onSuccess() {

    }

    protected void onFailure() {

    }

    public static class BaseHandler extends Handler {

        /**
         * Only the context is held weakly, and once it has been collected, every message is
         * dropped.
         */
        private WeakReference<Context> reference;

        private BaseHelper baseHelper;

        public static final int START = 1;

        public static final int PROGRESS = START + 1;

        public static final int SUCCESS = PROGRESS + 1;

        public static final int FAILURE = SUCCESS + 1;

        public BaseHandler(Context context, BaseHelper baseHelper) {
            reference = new WeakReference<>(context);
            this.baseHelper = baseHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = reference.get();

            if (null == context) {
                return;
            }

            switch (msg.what) {

                case START:
                    baseHelper.onStart();
                    break;
                case PROGRESS:
                    // A PROGRESS message must carry an Integer in obj; any other type throws
                    // ClassCastException, and null throws NullPointerException on unboxing.
                    baseHelper.onProgress((Integer) msg.obj);
                    break;
                case SUCCESS:
                    baseHelper.onSuccess();
                    break;
                case FAILURE:
                    baseHelper.onFailure();
                    break;

                default:
                    break;
            }
        }
    }
}
