/*
 * A padded, centered text label that can serve as the XRefreshView header.
 */
package com.evrilia.aldemex.view.refreshview.ui.smileyloadingview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The header that XRefreshView shows while it refreshes. */
public class SmileyHeaderView extends TextView {

    public SmileyHeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels and truncated.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setText("正在刷新…");
    }
}
