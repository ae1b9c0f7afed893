/*
 * Lays a transparent EditText over a row of six gray boxes, so the real text lives in the EditText
 * while the boxes only mirror how many digits it holds. The length filter caps the text at six
 * characters. After every edit, the watcher repaints all boxes and then tells the listener. The
 * length saved in beforeTextChanged is what lets afterTextChanged tell a deletion from an
 * addition. getEditContent reads the typed digits back from the EditText.
 */
package com.evrilia.aldemex.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A six-digit code input: one box per digit, shown as a dot. The listener hears when all six are
 * typed and when one is deleted.
 */
public class SecurityCodeView extends FrameLayout {

    /**
     * inputComplete fires whenever an edit that does not shorten the text leaves exactly six
     * characters; deleteContent fires on any shortening edit.
     */
    public interface InputCompleteListener {
        void inputComplete();

        /**
         * The shown code only ever passes true.
         */
        void deleteContent(boolean isDelete);
    }

    private static final int LENGTH = 6;

    private final EditText editText;
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener listener;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            box.setBackgroundColor(0xFFEEEEEE);
            // Zero width with weight 1 splits the row equally among the six boxes; the height is
            // 44 dp, so 88 px at density 2.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.setMargins((int) (2 * density), 0, (int) (2 * density), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        // Asks for a numeric keyboard; with the transparent text color set below, the typed digits
        // themselves never show.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.setCursorVisible(false);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        // Added after the row, so it sits on top and covers every box.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editText.addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the length before the edit, so backspacing from 4 to 3 is seen as 3 < 4.
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Box i shows a dot while i is below the length, so three digits fill boxes 0
                    // to 2.
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                if (listener == null) {
                    return;
                }
                // The deletion test comes first, so a shortening edit never reports completion;
                // going from 5 to 6 reports inputComplete.
                if (s.length() < before) {
                    listener.deleteContent(true);
                } else if (s.length() == LENGTH) {
                    listener.inputComplete();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }
}
