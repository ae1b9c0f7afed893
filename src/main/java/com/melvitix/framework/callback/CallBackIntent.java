package com.melvitix.framework.callback;

import android.content.Intent;

/** The result Intent of an activity started for a result (null when it was cancelled without one). */
public interface CallBackIntent {
	void onResult(Intent intent);
}
