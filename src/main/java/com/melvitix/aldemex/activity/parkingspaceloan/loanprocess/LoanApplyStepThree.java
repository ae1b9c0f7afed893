package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.content.Intent;
import android.view.View;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.st.video.local.activity.LocalStartPageActivity;
import com.melvitix.aldemex.url.AddressUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Step three, the video interview (面签): "开始面签" opens the video witnessing. Once the recording
 * screen has sent the video (it shows InterviewWaitActivity and posts EventModel 5), the interview
 * is recorded for the loan (UpdateInterview) and this step closes.
 */
public class LoanApplyStepThree extends LoanBaseActivity {

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_loan_apply_step_three;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("视频面签");
        view.findViewById(R.id.btn_interview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoanApplyStepThree.this, LocalStartPageActivity.class));
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onVideoSent(EventModel<String> event) {
        if (event.getType() == 5) {
            post(AddressUrl.UPDATE_INTERVIEW, 0, "LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo(),
                    "OrderId", UserInfo.getUserInfo().getInterviewOrderId());
        }
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        finish();
    }
}
