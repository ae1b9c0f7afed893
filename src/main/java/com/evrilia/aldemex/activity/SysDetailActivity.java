/*
 * Shows one system notice passed in the intent and reports it to the server as read.
 * initCustomViews takes the NoticeBean from the "notice" extra and fills the title, time and body
 * views from it. It then calls readNotice, which posts the notice's NoticeSeq to ReadNotice.do.
 * The reply is only checked for session and reject codes; the text on screen never depends on it.
 */
package com.evrilia.aldemex.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.bean.NoticeBean;
import com.evrilia.aldemex.network.DRCHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知详情
 */
public class SysDetailActivity extends DRCActivity implements View.OnClickListener {

    private ImageView img_info_back;
    private TextView sys_title,sys_time,sys_text;
    /**
     * Set from the intent in initCustomViews and read straight after, so the launching intent must
     * carry a NoticeBean under "notice", as SysNoticeActivity puts it.
     */
    NoticeBean noticeBean;

    @Override
    public int getCustomLayoutId() {
        return R.layout.acti_sys_notice_detail;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        // Views are looked up on view, a field inherited from DRCActivity, rather than on
        // contentView.
        img_info_back = (ImageView) view.findViewById(R.id.img_info_back);
        sys_title = (TextView) view.findViewById(R.id.sys_title);
        sys_time = (TextView) view.findViewById(R.id.sys_time);
        sys_text = (TextView) view.findViewById(R.id.sys_text);
        img_info_back.setOnClickListener(this);
        if (!"".equals(getIntent().getSerializableExtra("notice"))) {
            // The cast expects the Serializable extra to be a NoticeBean.
            noticeBean = (NoticeBean) getIntent().getSerializableExtra("notice");
        }


        sys_title.setText(noticeBean.getNoticeTitle());
        String creatTime = noticeBean.getCreateTime();
        sys_time.setText(creatTime);
        sys_text.setText(noticeBean.getNoticeContent());
        // Sent after the views are filled, so the notice is already shown whatever the read report
        // returns.
        readNotice(noticeBean);
    }

    private void readNotice(NoticeBean noticeBean) {
        Map<String, String> params = new HashMap();
        params.put("NoticeSeq", noticeBean.getNoticeSeq());
        // NoticeType is "01" on every call; only NoticeSeq changes from one notice to the next.
        params.put("NoticeType", "01");
        DRCHttp.getInstance().doPost(this, "ReadNotice.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                try {

                    JSONObject jsonO = new JSONObject(o.toString());
                    String _RejCode = jsonO.optString("_RejCode");
                    String _RejMsg = jsonO.optString("_RejMsg");
                    // Session codes clear the login state, close the screen and broadcast
                    // "logout"; any other non-empty code except "000000" only toasts _RejMsg.
                    if ("USER_NOT_LOGIN".equals(_RejCode)) {
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        //退出
                        finish();
                        String sendStr = "";
                        Controller.sendNotification(SysDetailActivity.this, "logout", sendStr, null);
                    } else if ("USER_OTHER_LOGIN".equals(_RejCode)) {

                        //退出
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        finish();
                        String sendStr = "";
                        Controller.sendNotification(SysDetailActivity.this, "logout", sendStr, null);
                    } else if (!TextUtils.isEmpty(_RejCode) && !"000000".equals(_RejCode)) {
                        Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged after the try, so the raw reply is written under the "dev" tag even when
                // it fails to parse.
                Log.i("dev", "sfsf: " + o.toString());

            }

            @Override
            public void onError(Object o) {
                // Uses the application context, so the toast can still show after this activity
                // has finished.
                Toast.makeText(DRCApplication.getContext(), "erro " + o.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_info_back:
                finish();
                break;
        }
    }

}
