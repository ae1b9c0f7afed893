/*
 * Handles push-SDK broadcasts by logging each action, and acts only when a notification is opened.
 * In that case it parses the JSON extra for msgType, url and jno. If the top activity is
 * LoginNewActivity, it forwards these values in a "BROADCAST_JPUSH_MSG" broadcast. Otherwise it
 * starts a screen from the top activity. An ArrayIndexOutOfBoundsException raised on this path
 * makes it start SplashScreenActivity instead, carrying the same values, while a JSONException is
 * only printed.
 */
package com.evrilia.aldemex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melvitix.core.util.ActivityUtil;
import com.melvitix.core.util.Constant;
import com.evrilia.aldemex.activity.JPushUrlActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.ClickUrlActivity;
import com.evrilia.aldemex.activity.splash.SplashScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		// The bundle is dereferenced only in the notification-opened branch.
		Bundle bundle = intent.getExtras();
		Log.d("xhy", "onReceive - " + intent.getAction());

		// The registration and custom-message actions are matched so they skip the "Unhandled
		// intent" log, but they do nothing else.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			//接收到通知时执行
			System.out.println("收到了通知");
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// The message text is read and then discarded.
			bundle.getString("cn.jpush.android.MESSAGE");
			String extras=bundle.getString("cn.jpush.android.EXTRA");

			//点后接推送消息打开页面响应
			Log.i("xhy","sdfsdf: "+extras);
			// Declared outside the try so the ArrayIndexOutOfBoundsException handler can still put
			// whatever values were parsed before the throw, or "" if none were.
			String url="";
			String jno="";String msgType="";
			try {
				JSONObject jsonObject = new JSONObject(extras);
				// optString returns "" for a missing key, so a payload without msgType matches
				// none of "0", "1" or "2".
				msgType = jsonObject.optString("msgType");
				url = jsonObject.optString("url");
				jno = jsonObject.optString("jno");

				Log.i("xhy","sfsfsfff: "+url);

				Activity topActivity = ActivityUtil.getTopActivity();
				String activityName = topActivity.getClass().getName();
				// The check compares the class name as a string, so a renamed or subclassed login
				// screen would fall through to the logged-in routing.
				if("com.evrilia.aldemex.activity.newui.LoginNewActivity".equals(activityName)){
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("BROADCAST_JPUSH_MSG");
					// The key depends on msgType: "2" uses "clickUrl", the same key
					// ClickUrlActivity receives below, and any other value uses "url".
					if("2".equals(msgType)){
						broadcastIntent.putExtra("clickUrl", url);
					} else {
						broadcastIntent.putExtra("url", url);
					}
					broadcastIntent.putExtra("jno", jno);
					context.sendBroadcast(broadcastIntent);
				} else {
					// Routing needs Constant.isLogin. msgType "0" opens JPushUrlActivity, "1"
					// MainActivity and "2" ClickUrlActivity; other values start nothing.
					if(!Constant.isLogin){//如果未登录
						//不做任何处理
					} else {
						Intent jpushIntent = null;
						if("0".equals(msgType)){
							jpushIntent = new Intent(context, JPushUrlActivity.class);
							jpushIntent.putExtra("url", url);
							jpushIntent.putExtra("jno", jno);
							// Each of these screens is started from the top activity rather than
							// from the receiver context, so no FLAG_ACTIVITY_NEW_TASK is needed.
							topActivity.startActivity(jpushIntent);
						} else if("1".equals(msgType)){
							jpushIntent = new Intent(context, MainActivity.class);
							topActivity.startActivity(jpushIntent);
						} else if("2".equals(msgType)){
							jpushIntent = new Intent(context, ClickUrlActivity.class);
							jpushIntent.putExtra("clickUrl", url);
							topActivity.startActivity(jpushIntent);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e){
				// The receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
				// to start the splash screen from it.
				Intent jpushIntent = new Intent(context, SplashScreenActivity.class);
				jpushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				jpushIntent.putExtra("jno", jno);
				if("2".equals(msgType)){
					jpushIntent.putExtra("clickUrl", url);
				} else {
					jpushIntent.putExtra("url", url);
				}
				context.startActivity(jpushIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Every action not matched above reaches this log and nothing else.
			Log.d("xhy", "Unhandled intent - " + intent.getAction());
		}
	}

}
