/*
 * Supplies a ViewSwitcher with TextViews inflated from the given layout. The size value -11 means
 * the layout's own text size is kept. Any other size is passed through DimenUtils.px2dip and then
 * to setTextSize, which treats the number as sp.
 */
package com.evrilia.aldemex.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public class TextViewFactory implements ViewSwitcher.ViewFactory {

	private Context mContext;
	private int layoutId;
	private int size = -11;

	public TextViewFactory(Context context, int layoutId) {
		mContext = context;
		this.layoutId = layoutId;
	}

	public TextViewFactory(Context context, int layoutId, int size) {
		mContext = context;
		this.layoutId = layoutId;
		this.size = size;
	}

	@Override
	public View makeView() {
		// 创建一个TextView，并进行属性的设置
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(layoutId, null);
		if (-11 != size) {
			tv.setTextSize(DimenUtils.px2dip(size));
		}
		return tv;
	}

}
