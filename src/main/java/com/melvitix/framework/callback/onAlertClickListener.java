package com.melvitix.framework.callback;

/** The buttons of a CSIIAlertDialog. */
public interface onAlertClickListener {
	void onPositive();

	void onNegative();
}
