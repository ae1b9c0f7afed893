package com.melvitix.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Message dialogs. */
public class AlertUtil {

	/** Shows the message with one OK button; the listener (may be null) hears the tap. */
	public static void ShowHintDialog(Context context, String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", listener).setCancelable(false).show();
	}
}
