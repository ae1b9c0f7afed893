/*
 * Second registration step: it collects the login password twice in secure input rows and submits
 * the account. A registration token is fetched as the screen loads and kept in genToken. Pressing
 * next checks the password, fetches a server timestamp, and register encrypts both entries with
 * that timestamp before posting them with the token. Success opens RegResultFragment; failure
 * fetches a fresh token before the next attempt.
 */
package com.action.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.view.item.CommonItemPGE;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码界面
 */
public class SettingPWFragment extends DRCFragment implements View.OnClickListener {

    private CommonItemPGE itemPW; // 登录密码
    private CommonItemPGE itemPWConf; // 登录密码确认
    private Button mNext; // 下一页

    private String pw;
    private String pwConfirm;
    /**
     * Filled asynchronously by getGenToken, once on load and again after each failed registration.
     */
    private String genToken;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_pw;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(getText(R.string.register_txt));
        itemPW = (CommonItemPGE) contentView.findViewById(R.id.reg_pw);
        itemPW.initPGE(true);
        itemPWConf = (CommonItemPGE) contentView.findViewById(R.id.reg_pw_confirm);
        itemPWConf.initPGE(true);
        mNext = (Button) contentView.findViewById(R.id.reg_next);
        mNext.setOnClickListener(this);
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        getGenToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_next:
                if (checkPW()) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Each attempt fetches a fresh timestamp, and registration starts only once
                    // this request succeeds; on error nothing happens and next can be pressed
                    // again.
                    DRCHttp.getInstance().doPost(activity, ActionDo.GenTimeStamp, params, true, new NetWorkUtil.ResultCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            register(DRCHttp.getTimeStamp(response));
                        }

                        @Override
                        public void onError(Object error) {
                        }
                    });

                }
                break;
        }
    }

    private void register(String timeStamp) {
        Map<String, String> params = new HashMap<String, String>();
        // Both entries are encrypted with the same timestamp from GenTimeStamp; only the encrypted
        // forms go into the request.
        params.put("LoginPassword", itemPW.getEncrypt(timeStamp));
        params.put("ConfirmLoginPassword", itemPWConf.getEncrypt(timeStamp));
        params.put("_rTokenName", genToken);
        DRCHttp.getInstance().doPost(activity, ActionDo.RegisterUser, params, true, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                String className = RegResultFragment.class.getName();
                GotoUtils.getInstance().gotoFragment(getDRCActivity(), className);
            }

            @Override
            public void onError(Object error) {
                getGenToken();
            }
        });
    }

    /**
     * Only the first field is checked: an empty password shows a centered toast and returns false.
     */
    private boolean checkPW() {
        boolean bool;
        pw = itemPW.getEditString();
        if (TextUtils.isEmpty(pw)) {
            bool = false;
            ToastUtils.showCenterToast(activity, R.string.register_pw_empty);
        } else {
            bool = true;
        }
        return bool;
    }


    /**
     * Both callbacks store the string they receive, so genToken is overwritten even when the fetch
     * fails.
     */
    private void getGenToken() {
        DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
            @Override
            public void onActionSucceedListener(String token) {
                genToken = token;
            }

            @Override
            public void onActionFailedListener(String token) {
                genToken = token;
            }
        });
    }

}
