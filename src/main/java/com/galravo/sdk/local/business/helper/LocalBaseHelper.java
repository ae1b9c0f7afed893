/*
 * Base for the local request helpers: holds the caller's Context, one IBaseListener and a handler
 * that brings worker-thread results back to the thread that built the helper. Subclasses run the
 * checks here, post START, run the request on a pool thread, and then post COMPLETION with the
 * reply, FAILURE when it is null, or FILE_ERROR. handleMessage maps each code to a notify method
 * here or to the onResult hook the subclasses override.
 */
package com.galravo.sdk.local.business.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galravo.sdk.common.business.listener.IBaseListener;
import com.galravo.sdk.common.util.AppUtil;
import com.galravo.sdk.common.util.NetManager;
import com.galravo.sdk.local.response.BaseResponse;
import com.galravo.sdk.local.token.LocalTokenManager;

import java.lang.ref.WeakReference;

public class LocalBaseHelper {
    protected Context context;
    protected IBaseListener listener;
    /**
     * Handler's no-argument constructor binds to the constructing thread's Looper, so a helper
     * must be built on a Looper thread, and every handler-delivered callback runs there.
     */
    protected LocalBaseHandler handler;

    protected LocalBaseHelper(Context context) {
        this.context = context;
        handler = new LocalBaseHandler(context, this);
    }

    /**
     * 设置回调接口
     */
    protected LocalBaseHelper setListener(IBaseListener listener) {
        this.listener = listener;
        return this;
    }

    protected void notifyFilePathError() {
        if (null != listener) {
            listener.onFailure(9003, "文件路径异常");
        }
    }

    protected void notifyStart() {
        if (null != listener) {
            listener.onStart();
        }
    }

    /**
     * Fails, reporting 9001, only when a listener is set and no network is available; without a
     * listener it always passes.
     */
    protected boolean checkNetwork() {
        if (null != listener && !NetManager.isNetworkAvailable(context)) {
            listener.onFailure(9001, "无网络，请检查后重试");
            return false;
        }
        return true;
    }

    /**
     * Without a listener, or with an empty package name, it passes; otherwise any package but the
     * one named here gets 9007 and false.
     */
    protected boolean checkPackage() {
        if (null != listener) {
            String packageName = AppUtil.getPackageName(context);
            if (!TextUtils.isEmpty(packageName) && !"com.galravo.bi".equals(packageName)) {
                listener.onFailure(9007, "无调用此方法权限");
                return false;
            }
        }
        return true;
    }

    protected boolean checkToken() {
        if (null != listener && TextUtils.isEmpty(LocalTokenManager.getSdkToken())) {
            listener.onFailure(9002, "token不可为空");
            return false;
        }
        return true;
    }

    /**
     * Handles FAILURE: connectivity is rechecked when the message is handled, giving 9004 when a
     * network is present and 9001 when it is not.
     */
    protected void notifyNetworkError() {
        if (null != listener) {
            if (NetManager.isNetworkAvailable(context)) {
                listener.onFailure(9004, "网络超时");
            } else {
                listener.onFailure(9001, "无网络，请检查后重试");
            }
        }
    }

    protected void onProgress(int progress) {

    }

    protected void onSuccess() {

    }

    protected void onResult(BaseResponse response) {

    }

    public static class LocalBaseHandler extends Handler {

        public static final int START = 1;
        public static final int PROGRESS = 2;
        public static final int SUCCESS = 3;
        public static final int FAILURE = 4;
        public static final int COMPLETION = 5;
        public static final int FILE_ERROR = 6;

        /**
         * Weak so queued messages do not hold the Context; once it is collected, every message is
         * ignored.
         */
        private WeakReference<Context> contextRef;
        private LocalBaseHelper helper;

        public LocalBaseHandler(Context context, LocalBaseHelper helper) {
            contextRef = new WeakReference<>(context);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context != null) {
                switch (msg.what) {
                    case START:
                        helper.notifyStart();
                        break;

                    case PROGRESS:
                        // msg.obj must be a boxed Integer for this cast.
                        helper.onProgress((int) msg.obj);
                        break;

                    case SUCCESS:
                        helper.onSuccess();
                        break;

                    case FILE_ERROR:
                        helper.notifyFilePathError();
                        break;

                    case COMPLETION:
                        helper.onResult((BaseResponse) msg.obj);
                        break;

                    case FAILURE:
                        helper.notifyNetworkError();
                        break;
                }
            }
        }
    }
}
