/*
 * Provides loading dialogs in two ways. The instance path builds a plain Dialog whose three dots
 * are animated by a Handler that reposts message 100 every 400 ms while the dialog shows. An
 * optional countdown thread posts TIME_OUT, which makes the handler call the listener and dismiss
 * the dialog. The static loadingDialog() instead keeps one FSCusProgessDialog with a 60000 ms
 * limit and shows a common notice when that limit expires. showCheckRoleDialog takes role codes
 * but acts on none of them.
 */
package com.melvitix.aldemex.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.LogUtil;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.view.FSCusProgessDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 全局加载提示框
 *
 *
 */

public class DialogUtils {
    private Dialog loadingDialog;
    private static DialogUtils mDialogUtils = new DialogUtils();
    private Activity context;
    private ImageView img_pic_1, img_pic_2, img_pic_3;
    /**
     * Frame counter for changeImg(); only its value modulo 3 matters.
     */
    private int imgFlag = 0;

    /**
     * A single slot shared by every loadingDialog() call, so a new call first dismisses the
     * previous dialog if it is still showing.
     */
    private static FSCusProgessDialog dialog;

    /**
     * Message code for the end of the countdown, kept distinct from the 100 used for animation
     * frames.
     */
    private final int TIME_OUT = 10010;
    /**
     * Remaining countdown time, read and written only under this object's lock by setTimeOut() and
     * its thread.
     */
    private long mTimeOut = 0;
    private boolean mTimerRunning = false;
    private OnTimeOutListener mTimeOutListener = null;

    private static final long dialogTime = 60 * 1000;

    public static DialogUtils getInstance() {
        // Each call replaces the static field with a new instance, so callers never share dialogs,
        // handlers or timers through this method.
        mDialogUtils = new DialogUtils();
        return mDialogUtils;
    }


    public interface OnTimeOutListener {
        void onTimeOut(Dialog progressDialog);
    }



    public Dialog createLoadingDialog(Activity context) {
        this.context = context;
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, and the dialog views are then touched on that thread.
        mMyHandler = new MyHandler();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_progress_layout_2, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        img_pic_1 = (ImageView) v.findViewById(R.id.img_pic_1);
        img_pic_2 = (ImageView) v.findViewById(R.id.img_pic_2);
        img_pic_3 = (ImageView) v.findViewById(R.id.img_pic_3);

        loadingDialog = new Dialog(context, R.style.MyDialog_backgroundDimEnabled_false);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // This first frame message is queued before the dialog is shown. If the dialog is still
        // not showing when the message is handled, no next frame is scheduled and nothing in this
        // overload restarts the loop, so the dialog should be shown within the same main-thread
        // task.
        mMyHandler.sendEmptyMessage(100);
        return loadingDialog;
    }

    public Dialog createLoadingDialog(Activity context, final long time, final OnTimeOutListener listener) {
        this.context = context;
        mMyHandler = new MyHandler();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_progress_layout_2, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        img_pic_1 = (ImageView) v.findViewById(R.id.img_pic_1);
        img_pic_2 = (ImageView) v.findViewById(R.id.img_pic_2);
        img_pic_3 = (ImageView) v.findViewById(R.id.img_pic_3);

        loadingDialog = new Dialog(context, R.style.MyDialog_backgroundDimEnabled_false) {
            public void show() {
                try {
                    super.show();
                    imgFlag = 0;
                    // Clearing the queued frame messages first keeps a single animation loop;
                    // without it, each show() would add another loop and the dots would advance
                    // faster.
                    mMyHandler.removeMessages(100);
                    mMyHandler.sendEmptyMessage(100);
                    if (time != 0)
                        setTimeOut(time, listener);
                } catch (Exception e) {
                    // Exceptions from show(), such as a failure to add the window, are logged
                    // instead of thrown.
                    LogUtil.e(context, e.getMessage());
                }
            }
        };
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mMyHandler.sendEmptyMessage(100);
        // A nonzero time starts a countdown here at creation; show() restarts it by resetting the
        // shared mTimeOut that the one timer thread counts down.
        if (time != 0)
            setTimeOut(time, listener);
        return loadingDialog;
    }

    /**
     * Each pass subtracts 1000 and sleeps one second, so the wait rounds up to whole seconds: 2500
     * becomes 1500, 500, then -500, and the thread stops after about 3 s. A call made while the
     * thread runs only resets mTimeOut, and a time of 0 or less ends the first pass at once and
     * posts TIME_OUT.
     */
    public void setTimeOut(long time, OnTimeOutListener listener) {
        boolean start;
        synchronized (this) {
            mTimeOut = time;
            start = !mTimerRunning;
            mTimerRunning = true;
        }
        if (start) new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        synchronized (DialogUtils.this) {
                            if (mTimeOut <= 0) {
                                // The flag is cleared under the same lock that setTimeOut checks,
                                // so a later call either extends this thread's count or starts a
                                // new thread.
                                mTimerRunning = false;
                                break;
                            }
                            mTimeOut -= 1000;
                        }
                        Thread.sleep(1000);
                    }
                    // Posted from the timer thread, then handled on the handler's thread, where
                    // the dialog is dismissed.
                    mMyHandler.sendEmptyMessage(TIME_OUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // A null listener keeps the one stored earlier.
        if (listener != null) {
            mTimeOutListener = listener;
        }
    }

    /**
     * 显示加载框
     *
     * @param activity
     * @return
     */
    public static FSCusProgessDialog loadingDialog(final Activity activity) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // For a finishing activity no dialog is created, and null is returned.
        if (!activity.isFinishing()) {
            // Passes dialogTime, 60000; on timeout a separate common dialog with a request-timeout
            // message is shown, and its button does nothing beyond the trace calls.
            dialog = FSCusProgessDialog.createProgressDialog(activity, dialogTime, new FSCusProgessDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(Dialog progressDialog) {
                    com.melvitix.aldemex.view.DialogUtil.getCommonDialog(activity, "温馨提示", "请求超时", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
                }
            });
        } else {
            dialog = null;
        }
        return dialog;
    }

    private MyHandler mMyHandler;

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The listener is called before the dismiss, and only while the dialog is still
            // showing, so a dialog that is already closed gets no callback.
            if (msg.what == TIME_OUT) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        if (mTimeOutListener != null) {
                            mTimeOutListener.onTimeOut(loadingDialog);
                        }
                        loadingDialog.dismiss();
                    }
                }
            }
            // Runs for every message, TIME_OUT included; after a dismiss, the isShowing check
            // below ends the frame loop.
            changeImg();

            if (loadingDialog.isShowing()) {
                // One frame every 400 ms, so the three frames repeat every 1200 ms.
                sendEmptyMessageDelayed(100, 400);
            }
        }

    }


    /**
     * imgFlag % 3 picks the frame: 0 gives the dots 3,1,2; 1 gives 2,3,1; 2 gives 1,2,3. For
     * example, imgFlag 4 gives 4 % 3 = 1.
     */
    private void changeImg() {

        if (imgFlag % 3 == 0) {
            img_pic_1.setBackgroundResource(R.drawable.dot_blue_3);
            img_pic_2.setBackgroundResource(R.drawable.dot_blue_1);
            img_pic_3.setBackgroundResource(R.drawable.dot_blue_2);
        } else if (imgFlag % 3 == 1) {
            img_pic_1.setBackgroundResource(R.drawable.dot_blue_2);
            img_pic_2.setBackgroundResource(R.drawable.dot_blue_3);
            img_pic_3.setBackgroundResource(R.drawable.dot_blue_1);
        } else {
            img_pic_1.setBackgroundResource(R.drawable.dot_blue_1);
            img_pic_2.setBackgroundResource(R.drawable.dot_blue_2);
            img_pic_3.setBackgroundResource(R.drawable.dot_blue_3);
        }
        imgFlag++;
    }

    /**
     * 角色校验提示（各角色均未做处理）
     *
     * @param activity
     * @param code
     */
    public static void showCheckRoleDialog(final BaseActivity activity, String code, final String configUrl, final String configGroup) {
        // Every listed code and the default case break without any action, and a null code throws
        // NullPointerException because the switch is on a String.
        switch (code) {
            case "w":
            case "l":
            case "o":
            case "e":
            case "v":
            case "j":
            default:
                break;
        }
    }
}
