package com.melvitix.core.callback;

import android.content.Intent;

/** The result Intent of an activity started for a result. */
public interface IntentCallBack {
	void onIntent(Intent intent);
}
