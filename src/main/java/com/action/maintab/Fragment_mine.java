/*
 * Builds the signed-in user's profile tab. The views are bound first, then two calls start: an OCR
 * access-token request and a profile query for the current city. The profile response fills the
 * name, VIP label and icon, avatar, coupon count and notice dot, and records whether a bank card
 * is bound. When a card is bound, a second balance query fills the wallet and deposit amounts.
 * Either response can report a lost session, which clears the login flag, opens HomeActivity and
 * finishes the host. Taps open web routes or activities, and the wallet, deposit and call-service
 * taps depend on the bound flag and phone number set by the last response.
 */
package com.action.maintab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.base.BaseFragment;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.activity.AccountActivity;
import com.evrilia.aldemex.activity.InfoCenterActivity;
import com.evrilia.aldemex.activity.WebviewActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.Util;
import com.melvitix.aldemex.view.GlideCircleTransform;
import com.vlife.mobile.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view bound in initView uses this fragment as its listener, so onClick routes all
 * of them by view id.
 */
public class Fragment_mine extends BaseFragment implements View.OnClickListener {

    private ImageView iv_reddot;
    private LinearLayout ll_vip;
    private LinearLayout ll_purse_balance;
    private LinearLayout ll_deposit_amount;
    private TextView tv_accout_money;
    private TextView tv_deposit_amount;
    private LinearLayout ll_account;
    private LinearLayout ll_bankcard;
    private LinearLayout ll_oupon;
    private LinearLayout ll_setting;
    private TextView tv_oupon_count;
    private TextView tv_card_count;
    private TextView tv_name;
    private TextView tv_viplevel;
    private ImageView iv_viplevel;
    private ImageView iv_user;
    private LinearLayout ll_callphone;
    /**
     * Copied from ServerPhone on every profile response that parses as JSON, before its _RejCode
     * is checked, so a rejected response can still set or blank it.
     */
    private String serverPhone;
    private RelativeLayout rl_communication;
    /**
     * Stays false until a profile response with BindCardStatus "01" arrives. Until then, wallet
     * and deposit taps open the bank card page instead.
     */
    private boolean isbindCard;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // attaching here as well would add it to the container twice.
        View v = inflater.inflate(R.layout.fragment_mine,container,false);
        // Must run before initData, because the response callbacks write straight into the view
        // fields and would throw on nulls.
        initView(v);
        initData();
        return v;
    }

    /**
     * Only defers to the base class. The profile is not re-queried on resume, only on creation and
     * through noticeReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The token request and the profile query run independently. The token callbacks touch only
     * hasGotToken, so neither call waits for the other.
     */
    private void initData() {
        initAccessTokenWithAkSk();
        getData();
    }

    private void getData() {
        // CityName is sent as DRCApplication holds it at call time, which can be empty before a
        // city has been located.
        Map<String,String> param = new HashMap<>();
        param.put("CityName", DRCApplication.cityName);
        // The response object is turned into a string and parsed as JSON. A body that is not JSON
        // is caught below and leaves every view unchanged.
        DRCHttp.getInstance().doPost(activity,"HomeCaptialQry.do?_ChannelId=PBOP",param,false,new NetWorkUtil.ResultCallBack(){
            @Override
            public void onSuccess(Object response) {
                Log.i("xhy","sf2323r: "+response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String rejCode = jsonObject.optString("_RejCode");
                    String rejMsg = jsonObject.optString("_RejMsg");
                    String bindCardStatus = jsonObject.optString("BindCardStatus");
                    String vipLevelCN = jsonObject.optString("VIPLevelCN");
                    String headIconUrl = jsonObject.optString("HeadIconUrl");
                    String vipLevel = jsonObject.optString("VIPLevel");
                    String noticeFlag = jsonObject.optString("NoticeFlag");
                    String name = jsonObject.optString("Name");
                    serverPhone = jsonObject.optString("ServerPhone");

                    String str_CardCount = jsonObject.optString("CardCount");//优惠券张数
                    // "0" or an empty CardCount clears the coupon text. Any other value gets the
                    // unit appended, so "3" shows as "3张". This runs before the session check, so
                    // it also runs on rejected responses.
                    if(("0").equals(str_CardCount)||TextUtils.isEmpty(str_CardCount)){
                        tv_oupon_count.setText("");
                    }else tv_oupon_count.setText(str_CardCount+"张");
                    // On a lost session the login flag is cleared, auto login is cancelled and the
                    // host activity finishes after HomeActivity starts. No profile field is
                    // written in this case.
                    if ("USER_NOT_LOGIN".equals(rejCode)) { //APP未登录或登录过期
                        Constant.isLogin =false;
                        //未登录,跳转到登录界面
                        Log.i("xhy","framin：logout");
                        DRCApplication.cancelAutoLogin();
                        Intent intent = new Intent(activity,HomeActivity.class);
                        startActivity(intent);
                        activity.finish();
                    } else if ("USER_OTHER_LOGIN".equals(rejCode)){ //他处登录
                        Toast.makeText(DRCApplication.getContext(),rejMsg,Toast.LENGTH_LONG).show();
                        Constant.isLogin = false;
                        DRCApplication.cancelAutoLogin();
                        Intent intent = new Intent(activity,HomeActivity.class);
                        startActivity(intent);
                        activity.finish();
                    }else if (TextUtils.isEmpty(rejCode) || "000000".equals(rejCode)){
                        //绑卡状态
                        if ("01".equals(bindCardStatus)) {
                            isbindCard = true;
                            tv_card_count.setText("1张");
                            // A separate map that carries only QueryStatus. The city is not sent
                            // to the balance endpoint.
                            Map<String, String> param = new HashMap<>();
                            param.put("QueryStatus","true");
                            // This request is issued from inside the first response, so the
                            // balances always appear after the profile fields, or not at all if
                            // the profile call fails.
                            DRCHttp.getInstance().doPost(activity,"AccountBalanceQry.do?_ChannelId=PBOP",param,false,new NetWorkUtil.ResultCallBack() {
                                @Override
                                public void onSuccess(Object response) {
                                    Log.i("xhy","sfsr4: "+response.toString());
                                    try {
                                        JSONObject object = new JSONObject(response.toString());
                                        String rejCode = object.optString("_RejCode");
                                        String rejMsg = object.optString("_RejMsg");
                                        String accountBalance = object.optString("AccountBalance");
                                        String bookingBalance = object.optString("BookingBalance");
                                        // The balance query repeats the profile's session checks,
                                        // and also resets both amounts to "--" so stale figures
                                        // are not left behind.
                                        if ("USER_NOT_LOGIN".equals(rejCode)) { //APP未登录或登录过期
                                            tv_accout_money.setText("--");
                                            tv_deposit_amount.setText("--");
                                            Constant.isLogin =false;
                                            //未登录,跳转到登录界面
                                            Log.i("xhy","framin2：logout");
                                            DRCApplication.cancelAutoLogin();
                                            Intent intent = new Intent(activity,HomeActivity.class);
                                            startActivity(intent);
                                            activity.finish();
                                        } else if ("USER_OTHER_LOGIN".equals(rejCode)){ //他处登录
                                            tv_accout_money.setText("--");
                                            tv_deposit_amount.setText("--");
                                            Toast.makeText(DRCApplication.getContext(),rejMsg,Toast.LENGTH_LONG).show();
                                            Constant.isLogin = false;
                                            DRCApplication.cancelAutoLogin();
                                            Intent intent = new Intent(activity,HomeActivity.class);
                                            startActivity(intent);
                                            activity.finish();
                                        }else if (TextUtils.isEmpty(rejCode) || "000000".equals(rejCode)){
                                            // Each balance is checked on its own, so one empty
                                            // field shows "--" while the other still shows its
                                            // formatted amount.
                                            if (!TextUtils.isEmpty(accountBalance)) {
                                                // The text goes through getMoneyTypes, so "1200.50"
                                                // shows as "¥1,200.50" and "100" as "¥100.00".
                                                tv_accout_money.setText("¥" + getMoneyTypes(accountBalance));
                                            } else tv_accout_money.setText("--");
                                            if (!TextUtils.isEmpty(bookingBalance)) {
                                                tv_deposit_amount.setText("¥" + getMoneyTypes(bookingBalance));
                                            } else tv_deposit_amount.setText("--");
                                        } else{
                                            tv_accout_money.setText("--");
                                            tv_deposit_amount.setText("--");
                                            Toast.makeText(DRCApplication.getContext(),rejMsg,Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Object error) {
                                    // A transport failure of the balance query only shows a toast,
                                    // so both amounts keep whatever text they held before.
                                    Toast.makeText(activity,"erro "+error.toString(),Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            isbindCard = false;
                            tv_card_count.setText("");
                            tv_accout_money.setText("未绑卡");
                            tv_deposit_amount.setText("未绑卡");
                        }
                        //头像
                        Log.i("xhy","sfserv: "+Constant.Ip+headIconUrl);
                        //vip图标
                        if (!TextUtils.isEmpty(vipLevel)){
                            if("2170012001".equals(vipLevel)){
                                iv_viplevel.setImageResource(R.drawable.bluevip);
                            }else {
                                iv_viplevel.setImageResource(R.drawable.yellowvip);
                            }
                        }
                        // INVISIBLE rather than GONE keeps the dot's space in the layout, so
                        // nearby views don't shift when the flag changes.
                        if ("01".equals(noticeFlag)){
                            iv_reddot.setVisibility(View.VISIBLE);
                        }else {
                            iv_reddot.setVisibility(View.INVISIBLE);
                        }
                        // Memory and disk caching are both off, so each refresh fetches the avatar
                        // again and a new picture at the same URL shows up. The placeholder
                        // appears while loading, the default avatar replaces a failed or empty
                        // URL, and the image is cropped and then drawn as a circle.
                        Glide.with(activity).load(headIconUrl).placeholder(R.drawable.avatar).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().transform(new GlideCircleTransform(activity)).error(R.drawable.avatar).into(iv_user);
                        // Name and VIP text are set even when empty, which clears the previous
                        // values.
                        tv_name.setText(name);
                        tv_viplevel.setText(vipLevelCN);
                    }else {
                        Toast.makeText(DRCApplication.getContext(),rejMsg,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object error) {
                // A failed profile request changes no view and leaves serverPhone and isbindCard
                // as they were.
                Toast.makeText(DRCApplication.getContext(),"erro "+error.toString(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Empty input returns "". Otherwise the amount as the other money screens show it, with
     * thousands separators and two decimals: "5" becomes "5.00" and "12345678.9" becomes
     * "12,345,678.90"; a value that is no number is shown as it is.
     */
    private String getMoneyTypes(String moneyTypes) {
        String moneyTypeText;
        // TextUtils.isEmpty is true for null as well as "", so a null amount returns "" without
        // reaching Util.fmtMoney.
        if (TextUtils.isEmpty(moneyTypes)) {
            moneyTypeText = "";
        }else{
            moneyTypeText=Util.fmtMoney(moneyTypes);
        }
        return moneyTypeText;
    }


    /**
     * Shows the given message and opens HomeActivity. Unlike the rejected-session branches, it
     * does not finish the host or clear the login flag.
     */
    private void goToLogin(String loginOut) {
        Toast.makeText(DRCApplication.getContext(),loginOut,Toast.LENGTH_LONG).show();
        Intent intent = new Intent(activity, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Each cast must match the view type in fragment_mine. An id missing from the layout leaves
     * its field null, and the listener registration below would then throw.
     */
    private void initView(View v) {
        iv_reddot = (ImageView) v.findViewById(R.id.iv_reddot);

        ll_vip = (LinearLayout) v.findViewById(R.id.ll_vip);
        ll_purse_balance = (LinearLayout) v.findViewById(R.id.ll_purse_balance);
        ll_deposit_amount = (LinearLayout) v.findViewById(R.id.ll_deposit_amount);
        tv_accout_money = (TextView) v.findViewById(R.id.tv_accout_money);
        tv_deposit_amount = (TextView) v.findViewById(R.id.tv_deposit_amount);
        ll_account = (LinearLayout) v.findViewById(R.id.ll_account);
        ll_bankcard = (LinearLayout) v.findViewById(R.id.ll_bankcard);
        ll_oupon = (LinearLayout) v.findViewById(R.id.ll_oupon);
        ll_setting = (LinearLayout) v.findViewById(R.id.ll_setting);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_oupon_count = (TextView) v.findViewById(R.id.tv_oupon_count);
        tv_viplevel = (TextView) v.findViewById(R.id.tv_viplevel);
        iv_viplevel = (ImageView) v.findViewById(R.id.iv_viplevel);
        iv_user = (ImageView) v.findViewById(R.id.iv_user);
        ll_callphone = (LinearLayout) v.findViewById(R.id.ll_callphone);
        rl_communication = (RelativeLayout) v.findViewById(R.id.rl_communication);
        tv_card_count = (TextView) v.findViewById(R.id.tv_card_count);

        // Eleven views register here. The text-only fields such as the coupon and card counts are
        // not clickable.
        ll_purse_balance.setOnClickListener(this);
        ll_deposit_amount.setOnClickListener(this);
        ll_account.setOnClickListener(this);
        ll_bankcard.setOnClickListener(this);
        ll_oupon.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_callphone.setOnClickListener(this);
        rl_communication.setOnClickListener(this);
        iv_user.setOnClickListener(this);
        ll_vip.setOnClickListener(this);
        tv_name.setOnClickListener(this);

    }

    /**
     * Both tags rerun the full profile query, including the nested balance query when a card is
     * bound. Any other tag is ignored.
     */
    @Override
    public void noticeReceiver(final BaseActivity activity, String tag, String tagStr, final ObserverCallback callback) {
        switch (tag) {
            case "refresh_main":
                getData();
                break;
            case "refresh_mine":
                getData();
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // The name and the avatar both open the same about-me route.
            case R.id.tv_name:
                Intent intent7 = new Intent(activity, WebviewActivity.class);
                intent7.putExtra("route", DRCApplication.BaseUrlIndex + "#/aboutme");
                startActivity(intent7);
                break;
            case R.id.ll_purse_balance:
                // isbindCard reflects the last successful profile response, so a tap made before
                // any response opens the bank card page.
                if(isbindCard) {//钱包
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra("route", DRCApplication.BaseUrlIndex + "#/myWallet");
                    startActivity(intent);
                }else {   //绑卡界面
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra("route", DRCApplication.BaseUrlIndex + "#/bankCardMain?query_cache_mine=true");
                    startActivity(intent);
                }
                break;
            case R.id.ll_deposit_amount:
                if(isbindCard) {//保证金
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra("route", DRCApplication.BaseUrlIndex + "#/freezeMain");
                    startActivity(intent);
                }else {   //绑卡界面
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra("route", DRCApplication.BaseUrlIndex + "#/bankCardMain?query_cache_mine=true");
                    startActivity(intent);
                }

                break;
            case R.id.rl_communication://通信
                Intent intent2 = new Intent(activity, InfoCenterActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_callphone://客服
                // The city is checked before the number, because the number comes from a query
                // keyed by city. Without a located city the prompt appears even when a number is
                // cached.
                if(TextUtils.isEmpty(DRCApplication.cityName)){
                    Toast.makeText(activity,"请先定位城市获取电话",Toast.LENGTH_LONG).show();
                }else if(!TextUtils.isEmpty(serverPhone)){
                    // ACTION_DIAL opens the dialer with the number; it needs no permission.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+serverPhone));
                    startActivity(intent);
                }else {
                    Toast.makeText(activity,"客服电话获取失败,请稍候再试",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_user:
                Intent intent4 = new Intent(activity, WebviewActivity.class);
                intent4.putExtra("route", DRCApplication.BaseUrlIndex + "#/aboutme");
                startActivity(intent4);
                break;
            case R.id.ll_account:
                Intent intent  = new Intent(activity, AccountActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bankcard:
                Intent intent3 = new Intent(activity, WebviewActivity.class);
                intent3.putExtra("route", DRCApplication.BaseUrlIndex + "#/bankCardMain?query_cache_mine=true");
                startActivity(intent3);
                break;
            case R.id.ll_oupon://优惠券
                Intent myIntent = new Intent(activity, WebviewActivity.class);
                myIntent.putExtra("route", DRCApplication.BaseUrlIndex + "#/discountcoupon?query_cache_mine=true");
                startActivity(myIntent);
                break;
            case R.id.ll_setting:
                Intent intent5 = new Intent(activity, WebviewActivity.class);
                intent5.putExtra("route", DRCApplication.BaseUrlIndex + "#/setMain");
                startActivity(intent5);
                break;

        }
    }


    /**
     * Back is always consumed and returns true, so the host's default back handling never runs for
     * it. Every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.i("xhy", "sfsfs24f");
                clickTwoFinish();
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    /**
     * Starts at 0, so the first back press always exceeds the two-second window and only shows the
     * prompt.
     */
    private long mExitTime;

    /**
     * Example: a press at 10000 ms gives 10000 - 0 > 2000, so the prompt shows and the time is
     * saved as 10000. A second press at 11500 gives 1500, and the host finishes. A press at 12500
     * instead gives 2500, which re-prompts and restarts the window. A gap of exactly 2000 also
     * finishes.
     */
    public void clickTwoFinish() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();

        } else {
            activity.finish();
        }
    }

    /**
     * Only the first grant result is checked, whatever requestCode is. A grant starts the
     * license-file token request, and a denial or empty result shows a toast naming the
     * phone-state permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initAccessToken();
        } else {
            Toast.makeText(activity, "需要android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set to true by the success callback of either token method and never reset to false in this
     * class.
     */
    private boolean hasGotToken = false;

    /**
     * 用授权文件初始化
     */
    private void initAccessToken() {
        // The SDK reads its license file through the activity context. A failure is printed and
        // also shown as a toast with the SDK's message.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;

            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Toast.makeText(activity, "licence方式获取token失败 " + error.getMessage(), Toast
                        .LENGTH_LONG).show();
            }
        }, activity);
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // Called from initData on every fragment creation. Unlike the license path, a failure here
        // is only printed and shows no toast.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, activity, "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    private static final int PWD = 111;
    private static final int FRONT = 999;
    private static final int INFOCENTER = 4444;

}
