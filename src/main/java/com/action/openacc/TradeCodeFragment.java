/*
 * Sets the trading password that completes account opening. The next button first asks the server
 * for a timestamp; setTradeCode then encrypts both password entries with that timestamp and posts
 * them with the token fetched in initDatas. Success records that the account is open and shows
 * OpenResultFragment; failure fetches a new token for the next try.
 */
package com.action.openacc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.listener.OnActionListener;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.view.item.CommonItemPGE;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

public class TradeCodeFragment extends DRCFragment implements View.OnClickListener {

    private CommonItemPGE itemTradeCode, itemTradeCodeC;
    private Button nextBtn;
    private String genToken;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_code;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(R.string.openacc_title);
        itemTradeCode = (CommonItemPGE) contentView.findViewById(R.id.openacc_tradePW);
        // Both password fields are initialised the same way before use.
        itemTradeCode.initPGE(false);
        itemTradeCodeC = (CommonItemPGE) contentView.findViewById(R.id.openacc_tradePW_c);
        itemTradeCodeC.initPGE(false);
        nextBtn = (Button) contentView.findViewById(R.id.openacc_tradePW_next);

        nextBtn.setOnClickListener(this);
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        getGenToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openacc_tradePW_next:
                Map<String, String> params = new HashMap<>();
                // The timestamp request sends no parameters, and if it fails nothing happens, so
                // the user has to press next again.
                DRCHttp.getInstance().doPost(activity, ActionDo.GenTimeStamp,
                        params, true, new NetWorkUtil.ResultCallBack() {

                            @Override
                            public void onSuccess(Object response) {
                                // Encryption has to wait for this response, because both password
                                // values are encrypted with the timestamp it returns.
                                setTradeCode(DRCHttp.getTimeStamp(response));
                            }

                            @Override
                            public void onError(Object response) {
                            }
                        });
                break;
        }
    }

    private void setTradeCode(String timeStamp) {
        Map<String, String> params = new HashMap<>();
        // The password and its confirmation are encrypted with the same timestamp.
        params.put("TrsPassword", itemTradeCode.getEncrypt(timeStamp));
        params.put("ConfirmTrsPassword", itemTradeCodeC.getEncrypt(timeStamp));
        params.put("_rTokenName", genToken);
        DRCHttp.getInstance().doPost(activity, ActionDo.OpenAcct,
                params, true, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The "is_open_acc" flag is saved before navigating, so it is set even if
                        // leaving this screen fails.
                        activity.sharedPreUtil.setState("is_open_acc", true);
                        GotoUtils.getInstance().gotoFragment(getDRCActivity(), OpenResultFragment.class.getName());
                    }

                    @Override
                    public void onError(Object response) {
                        // A new token replaces the one just used, so a retry sends a fresh one.
                        getGenToken();
                    }
                });
    }

    private void getGenToken() {
        DRCHttp.getInstance().getGenToken(activity, new OnActionListener() {
            @Override
            public void onActionSucceedListener(String responst) {
                genToken = responst;
            }

            @Override
            public void onActionFailedListener(String responst) {
                genToken = responst;
            }
        });
    }
}
