/*
 * String helpers that mask a phone number, join list items into a slash-prefixed path, and build
 * spans that render the leading part of a string in the TxtDifferentSize style.
 */
package com.evrilia.aldemex.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;

import java.util.List;

public class StringUtils {

	/**
	 * 掩藏手机中间四位
	 */
	public static String hidePhne4(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum))
			return "";
		StringBuilder sb = new StringBuilder();
		// The input needs at least 7 characters, or substring throws. For example, "13812345678"
		// becomes "138 **** 5678".
		sb.append(phoneNum.substring(0, 3));
		sb.append(" **** ");
		sb.append(phoneNum.substring(7));
		return sb.toString();
	}

	public static String formatParams(List<String> list) {
		String params = "";
		if (null == list || list.isEmpty())
			return params;
		StringBuilder sBuilder = new StringBuilder();
		// Each item gets a leading slash, so ["a", "b"] becomes "/a/b".
		for (int i = 0; i < list.size(); i++) {
			sBuilder.append("/");
			sBuilder.append(list.get(i));
		}
		params = sBuilder.toString();
		return params;
	}

	public static SpannableString diffSize(String text) {
		SpannableString spanString;
		if (TextUtils.isEmpty(text))
			spanString = new SpannableString("");
		else {
			spanString = new SpannableString(text);
			// ---字体不同
			if (text.contains(".")) {
				// The span covers the text before the first dot, so in "12.34" only "12" is
				// styled.
				int index = text.indexOf(".");
				spanString.setSpan(new TextAppearanceSpan(DRCApplication.getContext(), R.style.TxtDifferentSize), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spanString;
	}

	public static SpannableString diffSize(String str, int float_len) {
		SpannableString spanString = new SpannableString(str == null ? "" : str);
		// ---字体不同
		if (!TextUtils.isEmpty(str)) {
			// float_len is the end index of the span and must not exceed str.length(), or setSpan
			// throws IndexOutOfBoundsException.
			spanString.setSpan(new TextAppearanceSpan(DRCApplication.getContext(), R.style.TxtDifferentSize), 0, float_len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanString;
	}

}
