/*
 * Cycles through single lines of notice text with vertical slide animations inside a ViewFlipper.
 * Construction builds the flipper, gives it the notice background and the up_in/down_out
 * animations, and starts flipping. init then adds one TextView per ActionItem.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melvitix.core.entity.ActionItem;
import com.melvitix.core.util.ImageUtil;

import java.util.List;

public class PublicNoticeView extends LinearLayout implements GestureDetector.OnGestureListener {
	private ViewFlipper viewFlipper;
	private Context mContext;

	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setView();
	}

	public PublicNoticeView(Context context) {
		super(context);
		mContext = context;
		setView();
	}
	
	/**
	 * Appends one line per ActionItem without clearing earlier ones. Each name is indented with
	 * leading spaces and given a 20 px left margin.
	 */
	public void init(List<ActionItem> actionItems){
		for(int i=0;i<actionItems.size();i++)
		{
			TextView textView = new TextView(mContext);
			textView.setText("            "+actionItems.get(i).getActionName());
			textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.leftMargin = 20;
			viewFlipper.addView(textView,lp);
		}
	}

	private void setView() {
		bindLinearLayout();
	}

	// 动态生成控件
	public void bindLinearLayout() {
		// The wrapper and the flipper share one LayoutParams object, MATCH_PARENT wide and
		// WRAP_CONTENT high.
		LinearLayout layout = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(params);

		viewFlipper = new ViewFlipper(mContext);
		viewFlipper.setLayoutParams(params);
		viewFlipper.setFlipInterval(5 * 1000);
		viewFlipper.setPadding(5, 5, 5, 5);

		// The notice drawable is found at runtime by name through getResourceId.
		viewFlipper.setBackgroundResource(getResourceId("notice"));

		layout.addView(viewFlipper);

		addView(layout);

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				ImageUtil.getInstance().getResourcesId(mContext, "up_in",
						"anim")));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				ImageUtil.getInstance().getResourcesId(mContext, "down_out",
						"anim")));
		// This overrides the 5-second interval set above, so lines change every 3 seconds.
		viewFlipper.setFlipInterval(3000);
		// Flipping starts before init adds any children, and TextViews added later join the
		// rotation.
		viewFlipper.startFlipping();

	}

	/**
	 * Resolves a drawable by name in the app's own package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	public int getResourceId(String resourceName) {
		int resId = mContext.getResources().getIdentifier(resourceName,
				"drawable", mContext.getPackageName());
		return resId;
	}

	public void getPublicNotices() {

	}

	/**
	 * Every gesture callback declines: each boolean one returns false and the void ones do
	 * nothing.
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
}
