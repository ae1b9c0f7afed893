/*
 * Builds the parts of a download dialog in code. getProgressBar makes a 0..100 bar, and
 * getDownLoadView stacks a title, the caller's content (such as that bar inside a RelativeLayout)
 * and an optional button in a padded vertical layout.
 */
package com.melvitix.framework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Views of the download dialogs. */
public class ViewUtil {

	/** A horizontal bar of 0..100 as wide as its parent. */
	public static ProgressBar getProgressBar(Context context) {
		// Passing the horizontal style attribute gives a determinate bar; without it a ProgressBar
		// draws a spinning circle.
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		// The parameters are RelativeLayout ones, so the bar fits a RelativeLayout parent such as
		// the content passed to getDownLoadView.
		bar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/** The title over the content, and a button under it when buttonText is given. */
	public static View getDownLoadView(Context context, String title, RelativeLayout content, String buttonText,
			View.OnClickListener onButton) {
		// The value truncates rather than rounds; at density 2.625 it gives 42 px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(16);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setPadding(0, 0, 0, pad);
		root.addView(titleView);
		// The content is added as given, so it must not already have a parent, or addView throws
		// IllegalStateException.
		root.addView(content);
		// A null or empty buttonText adds no button, and onButton then goes unused.
		if (buttonText != null && !buttonText.isEmpty()) {
			Button button = new Button(context);
			button.setText(buttonText);
			button.setOnClickListener(onButton);
			root.addView(button);
		}
		return root;
	}
}
