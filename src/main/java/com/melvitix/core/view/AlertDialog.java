/*
 * Shows a loading dialog built in code: a spinning ring image over a background image, with a
 * caption below, on a dimmed, transparent window. It can close itself after a timeout. setTimeOut
 * stores the delay and listener. onStart schedules a Timer task, which posts a message to
 * mHandler, and the handler calls the listener and dismisses the dialog. dismiss and onStop cancel
 * the pending timer. The image resource ids are static, so setRoundSource affects every dialog
 * built afterwards.
 */
package com.melvitix.core.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.interf.OnTimeOutListener;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class AlertDialog extends Dialog {

	private Context context;
	private String mTitleStr;
	/**
	 * -1 means the bundled asset image under image/loading is used instead of a resource.
	 */
	private static int ImageRoundId = -1;
	private static int ImageBgId = -1;
	private ImageView load;
	private AlertDialog dialog;
	private RotateAnimation animation;
	private TextView title;
	// 弹出对话框超时时间，单位ms
	private long mTimeOut = 0;
	// 超时消息监听器对象
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;

	// 消息句柄，用于接收超时监听消息
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		
			LogUtil.d("AlertDialog", "dialog---timeout:"+mTimeOut);
			// A dialog that was already dismissed ignores the late message.
			if(isShowing())
			{
				if(mTimeOutListener != null)
				{
					// The listener runs before dismiss, so it still sees the dialog as showing.
					mTimeOutListener.onTimeOut(AlertDialog.this);
					dismiss();
				}
				else
				{
					dismiss();
				}
			}
			
			
		}
	};
	
	/**
	 * 创建带“正在加载”标题的对话框
	 * @param context
	 * @param theme
	 * @param title
	 */
	public AlertDialog(Context context,int theme,String title) {
		super(context, theme);
		this.context = context;
		mTitleStr = title;
	}
	
	/**
	 * 创建带标题的圆形等加载控件对话框
	 * @param context
	 * @param title
	 */
	public AlertDialog(Context context,String title) {
		super(context);
	    // Must run before content is set, which happens later in onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		mTitleStr = title;
	}
	
	/**
	 * 添加超时监听事件，超时不做任何处理时，直接关闭对话框
	 * @param timeout 超时时间，单位MS
	 * @param listener 监听器对象
	 */
	public void setTimeOut(long timeout, OnTimeOutListener listener) {
		// A timeout of 0 schedules no timer in onStart; a null listener keeps any listener set
		// earlier.
		mTimeOut = timeout;
		if(null != listener)
			mTimeOutListener = listener;
	}
	
	/**
	 * 此处增加资源回收
	 *  
	 */
	@Override
	public void dismiss() {
		 
		// Cancelling stops a pending timeout from firing after an explicit dismiss; the isShowing
		// check makes repeated calls from the handler and the caller harmless.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (this.isShowing())
			super.dismiss();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 自定义对话框对象
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		RelativeLayout rl = new RelativeLayout(context);
		// 50 dp in pixels, e.g. 100 px at density 2.0.
		rl.setLayoutParams(new LayoutParams(dip2px(context, 50),
				dip2px(context, 50)));
		if(ImageBgId != -1) {
			rl.setBackgroundDrawable(context.getResources().getDrawable(ImageBgId));
		} else {
			rl.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				Util.getImageFromAssets(context, "image/loading/progress_icon_bg.png")));
		}

		load = new ImageView(context);
		load.setLayoutParams(new LayoutParams(dip2px(context, 50),
				dip2px(context, 50)));
		
		Drawable blueLogo = null;
		if(ImageRoundId != -1) {
			blueLogo = context.getResources().getDrawable(ImageRoundId);
		} else {
			blueLogo = new BitmapDrawable(context.getResources(),
				Util.getImageFromAssets(context, "image/loading/progress_icon_round.png"));
		}
		load.setBackgroundDrawable(blueLogo);
		rl.addView(load);

		title = new TextView(context);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		title.setTextColor(Color.parseColor("#eeeeee"));
		title.setText("正在加载中...");
		title.setPadding(0, 20, 0, 0);

		ll.addView(rl);
		ll.addView(title);

		setContentView(ll);

		// The default caption stays unless a non-empty title was given.
		if (mTitleStr != null && !"".equals(mTitleStr)) {
			title.setText(mTitleStr);
		}

		// One full turn per 1000 ms about the image centre, at constant speed, repeated forever.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(1000);
		animation.setStartOffset(-1);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		load.startAnimation(animation);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Content behind the dialog is dimmed by half.
		params.dimAmount = 0.5f;// 透明度
		this.getWindow().setAttributes(params);

		GradientDrawable drawable = new GradientDrawable();
		// A fully transparent window background leaves only the ring and caption visible.
		drawable.setColor(Color.parseColor("#00000000"));
		this.getWindow().setBackgroundDrawable(drawable);
	}


	/**
	 * 此处增加资源回收
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		// The timer is also cancelled when the dialog stops, so a timeout scheduled in onStart
		// cannot outlive the showing.
		if(mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void show() {
		if (!this.isShowing()) {
			super.show();
			// load and animation stay null until onCreate has run; on later shows this restarts
			// the spin.
			if (load != null && animation != null) {
				load.startAnimation(animation);
			}
		}
	}
	
	@Override
	public void onStart() {
	
		super.onStart();
		
		//判断是否超时，如超时则在定时器中处理
		if(0 != mTimeOut)
		{
			mTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					
					// TimerTask runs on the Timer's own thread, so it only posts a message and
					// mHandler does the UI work.
					Message message = mHandler.obtainMessage();
					mHandler.sendMessage(message);
				}
			};
			// One-shot delay in ms, e.g. 15000 closes the dialog after 15 s.
			mTimer.schedule(task, mTimeOut);
		}
		
	}
	

    public  static AlertDialog createAlertDialog(Context context, String messgaeString, long timeOut,OnTimeOutListener listener) {
        AlertDialog alertDialog = new AlertDialog(context,messgaeString);
        // With a zero timeOut no timeout is stored and the dialog stays until dismissed.
        if(timeOut != 0) {
            alertDialog.setTimeOut(timeOut,listener);
        }
        // 设置对话框不可取消。
        alertDialog.setCancelable(false);
        return alertDialog;

    }


	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 50 dp at density 1.5 gives 75.5, then 75.
		return (int) (dpValue * scale + 0.5f);
	}
    /**
     * Only dialogs whose onCreate runs later use the new ids; passing -1 goes back to the asset
     * images.
     */
    public static void setRoundSource(int roundId,int bgId) {
        ImageRoundId = roundId;
        ImageBgId = bgId;
    }

}
