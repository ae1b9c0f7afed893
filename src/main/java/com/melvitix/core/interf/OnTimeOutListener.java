package com.melvitix.core.interf;

import android.app.Dialog;

/** Called when a loading dialog has been shown longer than its timeout. */
public interface OnTimeOutListener {
	void onTimeOut(Dialog dialog);
}
