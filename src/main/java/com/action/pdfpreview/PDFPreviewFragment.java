/*
 * Reads the screen's arguments: an optional "flag" string becomes the title, and an optional
 * "params" string is kept as the document URL.
 */
package com.action.pdfpreview;

import android.os.Bundle;
import android.view.View;

import com.evrilia.aldemex.base.DRCFragment;
import com.vlife.mobile.R;

public class PDFPreviewFragment extends DRCFragment {

    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf_preview;
    }

    @Override
    protected void initCustomViews(View contentView) {
        Bundle bundle = getArguments();
        // With no arguments, or no "flag" key, the title keeps the layout's default.
        if (bundle != null && bundle.containsKey("flag")) {
            getTitleTv().setText(bundle.getString("flag"));
        }

        if (bundle != null && bundle.containsKey("params")) {
            url = bundle.getString("params");
        }
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
    }
}
