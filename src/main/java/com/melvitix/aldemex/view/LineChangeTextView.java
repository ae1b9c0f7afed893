/*
 * Draws the view's text itself as wrapped lines in a fixed grey. onDraw asks autoSplit to break
 * the text against the view width minus 5 pixels, then draws each piece on its own baseline.
 * Baselines are one line height plus the font leading apart.
 */
package com.melvitix.aldemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

public class LineChangeTextView extends TextView {

	private int mLineY;

	private int mViewWidth;

	public LineChangeTextView(Context context) {
		super(context);
	}

	public LineChangeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint textPaint = getPaint();
		Paint.FontMetrics ft = textPaint.getFontMetrics();
		textPaint.setColor(Color.parseColor("#666666"));
		float lineHeight = ft.descent - ft.ascent;
		// The first baseline sits one full ascent-to-descent height below the top, so the first
		// line is not clipped.
		float mLineY = lineHeight;

		// super.onDraw is never called, so TextView's own text drawing is skipped and only these
		// pieces appear.
		String[] strings = autoSplit(getText().toString(), textPaint, getWidth()-5);
		System.out.printf("line indexs: %s\n", Arrays.toString(strings));
		for (String string : strings) {
			canvas.drawText(string, 0, mLineY, textPaint);
			mLineY += ft.leading + lineHeight;
		}
	}

	/**
	 * 自动分割文本
	 *
	 * @param content
	 *            需要分割的文本
	 * @param p
	 *            画笔
	 * @param width
	 *            指定的宽度
	 * @return 一个字符串数组，保存每行的文本
	 */
	public String[] autoSplit(String content, Paint p, float width) {
		// Grows a window [start, end) one character at a time. When the window is wider than
		// width, the window minus its last character becomes a line, and the next line starts at
		// that character. Text that already fits comes back as a single element, and so does an
		// empty string.
		int length = content.length();
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		String[] str;
		int start = 0, end = 1, i = 0;
		// This is only a starting capacity: text 250 px wide in 100 px gives ceil(2.5) = 3 slots.
		// The copy inside the loop doubles it plus one when more lines turn up.
		int lines = (int) Math.ceil(textWidth / width);
		str = new String[lines];

		while (start < length) {
			if (i + 1 >= str.length) {
				str = Arrays.copyOf(str, str.length * 2 + 1);
			}
			if (p.measureText(content, start, end) > width) {
				if (end < length) {
					str[i++] = (String) content.subSequence(start, end - 1);
					start = end - 1;
				} else {
					str[i++] = (String) content.subSequence(start, end - 1);
					start = end - 1;
				}
			}

			if (end == length) {
				str[i] = (String) content.subSequence(start, end);
				break;
			}

			end++;
		}

		// i is the index of the last filled slot, written when end reached length, so i + 1 trims
		// the array to exactly the lines found.
		return Arrays.copyOf(str, i + 1);
	}
}
