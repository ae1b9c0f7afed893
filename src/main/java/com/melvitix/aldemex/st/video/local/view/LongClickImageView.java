/*
 * Image view that keeps calling a registered listener for as long as it is held after a long
 * press. The long-click listener hands a runnable to a shared thread pool. The runnable polls
 * isPressed every intervalTime/5 ms and posts a message to a Handler on every fifth poll. The
 * Handler calls repeatAction on the thread that built the view, and holds the view only weakly.
 */
package com.melvitix.aldemex.st.video.local.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melvitix.aldemex.st.video.local.listener.ILongClickRepeatListener;
import com.galravo.sdk.common.util.ThreadPoolUtil;

import java.lang.ref.WeakReference;

public class LongClickImageView extends AppCompatImageView {

    private LongClickHandler mHandler;
    private ILongClickRepeatListener repeatListener;
    private long intervalTime;

    private Runnable longClickRunnable = new Runnable() {
        // Shared by all long presses and never reset. If num is 7 when a press ends, the next
        // press sends its first message at 10, after only three polls.
        private int num;

        @Override
        public void run() {
            while (isPressed()) {
                //每合适的时间后进行通知，发送+/-的处理
                num++;
                if (num % 5 == 0) {
                    mHandler.obtainMessage(1).sendToTarget();
                }
                // With the default of 100 this sleeps 20 ms, giving one message per 100 ms. If no
                // interval was ever set it is 0, and the loop runs without sleeping.
                SystemClock.sleep(intervalTime / 5);
            }
        }
    };

    public LongClickImageView(Context context) {
        super(context);
        init();
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        mHandler = new LongClickHandler(this);
        this.setOnLongClickListener(v -> {
            ThreadPoolUtil.getInstance().execute(longClickRunnable);
            // Returning true consumes the long click, so no normal click is performed when the
            // finger lifts.
            return true;
        });
    }

    public void setLongClickRepeatListener(ILongClickRepeatListener repeatListener, long intervalTime) {
        this.repeatListener = repeatListener;
        this.intervalTime = intervalTime;
    }

    public void setLongClickRepeatListener(ILongClickRepeatListener repeatListener) {
        // Uses a 100 ms repeat interval.
        this.setLongClickRepeatListener(repeatListener, 100);
    }

    private static class LongClickHandler extends Handler {
        private WeakReference<LongClickImageView> ref;

        private LongClickHandler(LongClickImageView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LongClickImageView imageView = ref.get();
            // The message is dropped if the view has been collected or no listener is set.
            if (imageView != null && imageView.repeatListener != null) {
                imageView.repeatListener.repeatAction(imageView);
            }
        }
    }
}
