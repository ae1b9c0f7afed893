/*
 * Builds the sheet entirely in code. A vertical root holds an items column above a separate cancel
 * line. addSheetItems appends only to that column, so choices always stay above cancel, whenever
 * they are added. Calls chain from the constructor through addSheetItems to show.
 */
package com.melvitix.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A sheet of choices along the bottom of the screen, with a cancel line under them. */
public class CSIIActionSheetDialog {

	public interface ItemsClickListener {
		void onItemClick(int which, String item);
	}

	private final Context context;
	private final Dialog dialog;
	private final LinearLayout items;

	public CSIIActionSheetDialog(Context context) {
		this.context = context;
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#EEEEEE"));
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		// The cancel line is built with line(), which guarantees it has LinearLayout.LayoutParams
		// for the cast below. The 8 dp top margin lets the gray root show through as a gap.
		TextView cancel = line("取消");
		cancel.setTextColor(Color.parseColor("#666666"));
		((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = dp(8);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(cancel);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// The transparent background together with the MATCH_PARENT width lets the sheet span the
		// bottom edge without the dialog's frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Adds one line per item; a tap closes the sheet and tells the listener. */
	public CSIIActionSheetDialog addSheetItems(final String[] texts, final ItemsClickListener listener) {
		for (int i = 0; i < texts.length; i++) {
			// Copying i gives each click listener its own index. The text comes from texts at
			// click time, so later changes to the array change what is reported.
			final int which = i;
			TextView line = line(texts[i]);
			line.setTextColor(Color.parseColor("#037BFF"));
			((LinearLayout.LayoutParams) line.getLayoutParams()).bottomMargin = 1;
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed first, so it is already closing when the listener
					// runs.
					dialog.dismiss();
					if (listener != null) {
						listener.onItemClick(which, texts[which]);
					}
				}
			});
			items.addView(line);
		}
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView line(String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(17);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		return tv;
	}

	private int dp(int value) {
		// Adding 0.5 rounds to the nearest pixel. For example, at density 1.33, 48 dp gives 63.84
		// + 0.5, which becomes 64 rather than 63.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
