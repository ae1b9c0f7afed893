/*
 * Text view whose text is always drawn underlined and anti-aliased.
 */
package com.melvitix.aldemex.st.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SiTuUnderlineTextView extends AppCompatTextView {

    public SiTuUnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // setFlags replaces every paint flag, so anti-aliasing has to be turned back on
        // afterwards.
        this.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // apply underline for the text
        this.getPaint().setAntiAlias(true);
    }
}
