/*
 * Builds a loading dialog that cannot be cancelled with the back key and whose three dot images
 * rotate every 500 ms. createLoadingDialog keeps the views and dialog on the instance and posts
 * the first message to the handler. Each message advances the dots and reposts itself while the
 * dialog is showing. getInstance returns a new object on each call, so each dialog has its own
 * counter and handler.
 */
package com.evrilia.aldemex.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrilia.aldemex.R;

public class DialogUtils {

	private static DialogUtils mDialogUtils=new DialogUtils();;
	private int time=0;
	private Activity context;
	private MyHandler mMyHandler;
	
	private ImageView img_pic_1;
	private ImageView img_pic_2;
	private ImageView img_pic_3;
	
	private Dialog loadingDialog;
	
	public static DialogUtils getInstance(){
		mDialogUtils=new DialogUtils();
		return mDialogUtils;
	}
	/**创建进度对话框*/
	public Dialog createLoadingDialog(Activity context) {
		this.context=context;
		// The handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread.
		mMyHandler=new MyHandler();
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout_2, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		img_pic_1 = (ImageView) v.findViewById(R.id.img_pic_1);
		img_pic_2 = (ImageView) v.findViewById(R.id.img_pic_2);
		img_pic_3 = (ImageView) v.findViewById(R.id.img_pic_3);


		loadingDialog = new Dialog(context, R.style.MyDialog_backgroundDimEnabled_false);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		// The caller must show the returned dialog before this message is handled; otherwise the
		// first tick sees isShowing() as false and the rotation stops after one frame.
		mMyHandler.sendEmptyMessage(100);
		return loadingDialog;

	}
	/**轮换三个加载点的图片*/
	private void changeImg(){
		LogUtill.e("aaaaa",time+"------"+time%3);
		// The pattern shifts by one dot each tick. At 0, dots 1, 2 and 3 get drawables 1, 2 and 3;
		// at 1, dot 2 gets 1, dot 3 gets 2 and dot 1 gets 3. It repeats every three ticks.
		if(time%3==0){
			img_pic_1.setBackgroundResource(R.drawable.dot_blue_1);
			img_pic_2.setBackgroundResource(R.drawable.dot_blue_2);
			img_pic_3.setBackgroundResource(R.drawable.dot_blue_3);
		} else if(time%3==1){
			img_pic_2.setBackgroundResource(R.drawable.dot_blue_1);
			img_pic_3.setBackgroundResource(R.drawable.dot_blue_2);
			img_pic_1.setBackgroundResource(R.drawable.dot_blue_3);
		} else {
			img_pic_3.setBackgroundResource(R.drawable.dot_blue_1);
			img_pic_1.setBackgroundResource(R.drawable.dot_blue_2);
			img_pic_2.setBackgroundResource(R.drawable.dot_blue_3);
		}
		time++;
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			changeImg();
			// The handler polls the dialog state instead of being told of dismissal, so the loop
			// ends on the first tick after the dialog closes.
			if(loadingDialog.isShowing()) {
				sendEmptyMessageDelayed(100, 500);
			} else {
				LogUtill.e("dialogremoveCallbacksAndMessages","执行...");
				removeCallbacksAndMessages(null);
			}
		}
	}
}
