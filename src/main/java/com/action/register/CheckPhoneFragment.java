/*
 * Drives the first registration step: it collects a phone number and an SMS code and verifies them
 * with the server before moving on to SettingPWFragment. The "params" argument picks the mode. For
 * QQ the profile is fetched directly; for WeChat an auth request is sent and the profile is picked
 * up later in noticeReceiver. In both third-party modes a background thread downloads the avatar
 * and posts it to handler, which stores a compressed string in picData for the verification
 * request. The send-code label starts a 90-second countdown only after the server accepts the
 * request.
 */
package com.action.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.GotoUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.SmsCDUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.VerifyUtils;
import com.evrilia.aldemex.view.dialog.CommonDialogs;
import com.evrilia.aldemex.view.item.CommonItem;
import com.evrilia.aldemex.view.item.CommonItemText;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证码界面
 */
public class CheckPhoneFragment extends DRCFragment implements View.OnClickListener {

    private CommonItemText itemType; // 微信、QQ登录后显示
    private CommonItem itemPhone; // 手机号
    private CommonItem itemCode; // 验证码
    private TextView mProto; // 协议
    private CheckBox mSelect; // 协议勾选框
    private Button mNext; // 下一页
    /**
     * Drives the countdown on the send-code label; created in initDatas, started when the code
     * request succeeds, and stopped on error and when the view is destroyed.
     */
    private SmsCDUtils countDownUtil;
    /**
     * Copied from the "params" argument; the next-button handler branches on it to decide which
     * third-party fields to add.
     */
    private String loginType;
    /**
     * Set only from the WeChat profile in noticeReceiver and sent as ThirdId in WeChat mode.
     */
    private String wxOpenid;
    /**
     * Written by handler once an avatar download finishes; until then it is null, so a
     * verification sent earlier puts null under HeadPic.
     */
    private String picData;

    @Override
    public void onDestroyView() {
        // Stops the countdown before the view goes, so it stops driving the detached send-code
        // label.
        countDownUtil.stop();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_phone;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getTitleTv().setText(getText(R.string.register_txt));
        itemType = (CommonItemText) contentView.findViewById(R.id.reg_one_type);
        itemPhone = (CommonItem) contentView.findViewById(R.id.reg_one_phone);
        itemPhone.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the phone field at 11 characters, and the code field below at 6; the input type
        // limits both to numbers.
        InputFilter[] p = { new InputFilter.LengthFilter(11) };
        itemPhone.getEditText().setFilters(p);
        itemCode = (CommonItem) contentView.findViewById(R.id.reg_one_code);
        itemCode.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] f = { new InputFilter.LengthFilter(6) };
        itemCode.getEditText().setFilters(f);
        mProto = (TextView) contentView.findViewById(R.id.reg_proto);
        mSelect = (CheckBox) contentView.findViewById(R.id.reg_select);
        mNext = (Button) contentView.findViewById(R.id.reg_next);
        // The agreement text, next button and checkbox all route to this fragment's onClick, which
        // dispatches on view id.
        mProto.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mSelect.setOnClickListener(this);
    }

    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);
        Bundle bundle = getArguments();
        // initDatas uses itemType and itemCode, so initCustomViews must already have run; without
        // a "params" entry no mode setup happens and loginType stays unset.
        if (bundle != null && bundle.containsKey("params")){
            loginType = bundle.getString("params");
            switch (loginType) {
                case "reg_qq":
                    itemType.setVisibility(View.VISIBLE);
                    itemType.setLeftTxt(getString(R.string.login_qq));
                    itemType.setHintTxt(getString(R.string.login_qq_input));
                    // Reads the profile of the QQ account whose token MainActivity holds; the
                    // result arrives in onComplete on the listener below.
                    UserInfo userInfo = new UserInfo(activity, MainActivity.mTencent.getQQToken());
                    userInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(Object response) {
                            try {
                                LogUtil.e("getUserInfo", response.toString());
                                // A missing nickname makes getString throw JSONException, which is
                                // caught below; the avatar URL is read with optString, which does
                                // not throw when the key is absent.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String nickname = jsonObject.getString("nickname");
                                itemType.setTextString(nickname);
                                final String picUrl = jsonObject.optString("figureurl_qq_2");
                                // The download runs off the main thread; the bitmap goes to
                                // handler with what 0, and nothing is posted when the download
                                // returns null.
                                new Thread(new Runnable() {
                                    public void run() {
                                        Bitmap bitmap = MethodUtils.getBitmap(picUrl);
                                        if(bitmap != null){
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = bitmap;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }).start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(UiError uiError) {
                            // Shows the SDK's error text; onCancel does nothing, so the header is
                            // left without a nickname.
                            ToastUtils.showCenterToast(activity, uiError.errorMessage);
                        }
                    });
                    break;
                case "reg_wechat":
                    itemType.setVisibility(View.VISIBLE);
                    itemType.setLeftTxt(getString(R.string.login_wecgat));
                    itemType.setHintTxt(getString(R.string.login_wecgat_input));
                    // WeChat mode only starts authorization here; this fragment fills the
                    // nickname, openid and avatar when a "wx_user_info" notice reaches
                    // noticeReceiver.
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                    mWxApi.registerApp("YOUR_WECHAT_APP_ID");
                    // send oauth request
                    SendAuth.Req req = new SendAuth.Req();
                    // scope asks for user-info access; state is an opaque value the OAuth flow
                    // returns unchanged with the response.
                    req.scope = "snsapi_userinfo";
                    req.state = "from_evrilia_e";
                    mWxApi.sendReq(req);
                    break;
                case "reg_phone":
                    // 如果是手机号注册，隐藏头布局
                    itemType.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // The send-code label is inflated and attached to the code row at runtime, then handed to
        // the countdown, which drives it.
        final TextView mSendCode = (TextView) LayoutInflater.from(getDRCActivity()).inflate(R.layout.textview_send_code, null);
        mSendCode.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemCode.addExtra(mSendCode);
        // 90 * 1000 ms in total with 1000 ms ticks, which gives 90 one-second steps.
        countDownUtil = new SmsCDUtils(90 * 1000, 1000, mSendCode);
        mSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed phone check or missing network returns early, so no request is sent and
                // the countdown is not started.
                if (!VerifyUtils.checkPhoneNum(activity, itemPhone.getEditString())) {
                    return;
                }
                if (!DeviceUtil.IsNetWork(DRCApplication.getContext())) {
                    ToastUtils.showToast(activity, DRCApplication.getContext().getString(R.string.dialog_network_no));
                    return;
                }
                //获取手机验证码
                Map<String, String> params = new HashMap<String, String>();
                params.put("MobilePhone", itemPhone.getEditString());
                params.put("TransCode", "JudgeMobilePhone");
                DRCHttp.getInstance().doPost(activity, ActionDo.GenPhoneToken, params, true, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The countdown starts only after the server confirms the send; a failed
                        // request stops it instead.
                        countDownUtil.start();
                        // 弹窗提示验证码已发送
                        CommonDialogs dialog = new CommonDialogs(activity);
                        dialog.hideLeftTxt();
                        dialog.setContent("获取验证码成功");
                        dialog.show();
                    }

                    @Override
                    public void onError(Object response) {
                        countDownUtil.stop();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params;
        switch (v.getId()) {
            // The next button follows the agreement checkbox: enabled while checked, disabled
            // otherwise. Its state before the first tap comes from the layout.
            case R.id.reg_select:
                if(mSelect.isChecked()){
                    mNext.setEnabled(true);
                }else {
                    mNext.setEnabled(false);
                }
                break;
            case R.id.reg_next:
                // Both fields are validated again here because they can be edited after the code
                // was sent.
                if (!VerifyUtils.checkPhoneNum(activity, itemPhone.getEditString())) {
                    return;
                }
                if (!VerifyUtils.checkSMSCode(activity, itemCode.getEditString())) {
                    return;
                }
                //校验手机号和验证码
                params = new HashMap<String, String>();
                params.put("MobilePhone", itemPhone.getEditString());
                // The typed SMS code travels under the key "_pTokenName".
                params.put("_pTokenName", itemCode.getEditString());
                // QQ and WeChat add the avatar string, a ThirdType of "0" or "1" and the matching
                // open id. Phone mode matches no case and sends only the two fields above.
                switch (loginType) {
                    case "reg_qq":
                    params.put("HeadPic", picData);
                    params.put("ThirdType", "0");
                    params.put("ThirdId", MainActivity.mTencent.getOpenId());
                        break;
                    case "reg_wechat":
                        params.put("HeadPic", picData);
                        params.put("ThirdType", "1");
                        params.put("ThirdId", wxOpenid);
                        break;
                }
                // Only a successful check opens SettingPWFragment; on error the user stays on this
                // screen.
                DRCHttp.getInstance().doPost(activity, ActionDo.JudgeMobilePhone, params, true, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // 验证码校验通过，跳转到下一级界面
                        String className = SettingPWFragment.class.getName();
                        GotoUtils.getInstance().gotoFragment(getDRCActivity(),className);
                    }

                    @Override
                    public void onError(Object response) {
                    }
                });
                break;
        }
    }

    @Override
    public void noticeReceiver(BaseActivity activity, String action, String msg, ObserverCallback callback) {
        // Base handling runs first; this fragment acts only on "wx_user_info".
        super.noticeReceiver(activity, action, msg, callback);
        switch (action) {
            case "wx_user_info":
                try {
                    // msg holds the WeChat profile JSON: nickname is required, while openid and
                    // headimgurl are read with optString. The avatar then takes the same
                    // thread-to-handler path as the QQ branch.
                    JSONObject jsonObject = new JSONObject(msg);
                    String nickname = jsonObject.getString("nickname");
                    itemType.setTextString(nickname);
                    wxOpenid = jsonObject.optString("openid");
                    new Thread(new Runnable() {
                        public void run() {
                            Bitmap bitmap = MethodUtils.getBitmap(jsonObject.optString("headimgurl"));
                            if(bitmap != null){
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = bitmap;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created with the fragment and bound to the looper of the creating thread, so the field
     * writes happen there. For what 0 it passes the bitmap and 50 to bitmapToString and stores the
     * result in picData, which is read only when next is pressed.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    picData = ImageCompressUtils.bitmapToString((Bitmap)msg.obj, 50);
                    break;

                default:
                    break;
            }
        }
    };

}
