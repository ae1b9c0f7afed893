/*
 * Final registration screen with two exits. Opening an account requests that screen and then
 * closes the hosting activity; returning to login only closes it. The back arrow is hidden and
 * backPressed returns NO_HANDLER.
 */
package com.action.register;

import android.view.View;
import android.widget.Button;

import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.util.GotoUtils;
import com.vlife.mobile.R;

/**
 * 注册成功界面
 */
public class RegResultFragment extends DRCFragment implements View.OnClickListener {

    private Button mOpen; // 开户按钮
    private Button mLogin; // 返回登录按钮

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reg_result;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(getText(R.string.register_txt));
        getBackIv().setVisibility(View.GONE);
        mOpen = (Button) contentView.findViewById(R.id.reg_openacc);
        mLogin = (Button) contentView.findViewById(R.id.reg_back_login);
        mOpen.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_openacc:
                GotoUtils.getInstance().gotoOpenAcc(activity);
                getDRCActivity().finish();
                break;
            case R.id.reg_back_login:
                getDRCActivity().finish();
                break;
        }
    }

    @Override
    public BackFlag backPressed() {
        return BackFlag.NO_HANDLER;
    }

}
