/*
 * A non-cancelable loading dialog with a spinner and a text, built only through
 * createProgressDialog. Showing it arms a timer on the main looper. Dismissing it, by hand or by
 * the timer, disarms that timer. Only a timer that fires while the dialog is still up calls the
 * listener.
 */
package com.melvitix.aldemex.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitix.aldemex.R;

/**
 * Loading dialog: a spinner with "正在加载中..."; when it stays up longer than the given time it
 * closes and tells its OnTimeOutListener.
 */
public class FSCusProgessDialog extends Dialog {

    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeOut;
    private OnTimeOutListener listener;
    /**
     * Runs on the main thread; the isShowing check keeps a late run from reporting a timeout for a
     * dialog that is already closed.
     */
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (listener != null) {
                    listener.onTimeOut(FSCusProgessDialog.this);
                }
            }
        }
    };

    private FSCusProgessDialog(Activity activity) {
        super(activity, R.style.MyDialog_backgroundDimEnabled_false);
    }

    public static FSCusProgessDialog createProgressDialog(Activity activity, long time, OnTimeOutListener listener) {
        FSCusProgessDialog dialog = new FSCusProgessDialog(activity);
        dialog.timeOut = time;
        dialog.listener = listener;
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText("正在加载中...");
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void show() {
        super.show();
        // A time of 0 or less shows the dialog with no timer. Removing the task first keeps a
        // second show from leaving two timers, so the timeout counts from the last show.
        if (timeOut > 0) {
            handler.removeCallbacks(timeOutTask);
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeOutTask);
        super.dismiss();
    }
}
