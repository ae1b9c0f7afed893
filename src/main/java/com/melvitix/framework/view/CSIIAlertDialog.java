package com.melvitix.framework.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melvitix.framework.callback.onAlertClickListener;

/** A message dialog with an OK button and, when cancelText is given, a cancel button. */
public class CSIIAlertDialog extends AlertDialog {

	protected CSIIAlertDialog(Context context) {
		super(context);
	}

	/** cancelable null counts as true; the listener (may be null) hears which button was tapped. */
	public static CSIIAlertDialog createAlertDialog(Context context, String title, String message, String okText,
			String cancelText, Boolean cancelable, final onAlertClickListener listener) {
		CSIIAlertDialog dialog = new CSIIAlertDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable == null || cancelable);
		dialog.setButton(BUTTON_POSITIVE, okText, new OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.onPositive();
				}
			}
		});
		if (cancelText != null && !cancelText.isEmpty()) {
			dialog.setButton(BUTTON_NEGATIVE, cancelText, new OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.onNegative();
					}
				}
			});
		}
		return dialog;
	}
}
