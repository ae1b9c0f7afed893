/*
 * Last screen of account opening, reached after TradeCodeFragment succeeds; its only action is a
 * done button that finishes the hosting activity.
 */
package com.action.openacc;

import android.view.View;
import android.widget.Button;

import com.evrilia.aldemex.base.DRCFragment;
import com.vlife.mobile.R;

public class OpenResultFragment extends DRCFragment {

    private Button doneBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_open_result;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.openacc_title);
        doneBtn = (Button) contentView.findViewById(R.id.openacc_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes the whole flow, not just this fragment.
                getDRCActivity().finish();
            }
        });
    }
}
