/*
 * Shows the user's personal page: a head image, a name and a card-binding label, plus rows that
 * open other screens. When initData runs, it registers with EventBus and requests bind-card info.
 * The reply comes back through handleMessages as a BIND_CARD message, and parseBindInfo then fills
 * the views, the UserInfo singleton, name and isBindCard. Later bind or login events either update
 * the label directly or repeat the request. onClick reads isBindCard and name, so both reflect the
 * last reply or event.
 */
package com.melvitix.aldemex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvitix.core.util.Constant;
import com.melvitix.aldemex.Event.BindCardEvent;
import com.melvitix.aldemex.Event.LoginStatusEvent;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.CustomerServiceActivity;
import com.melvitix.aldemex.activity.PersonInfoActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.activity.bills.BillsActivity;
import com.melvitix.aldemex.activity.bindcard.BindCardStepOneActivity;
import com.melvitix.aldemex.activity.boundcard.BoundCardActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.ParkingStagingActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.url.HttpUtil;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.melvitix.aldemex.util.Util;
import com.melvitix.aldemex.view.GlideCircleTransform;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页
 * 用户带绑卡标识 ,未绑卡显示空
 */
@NBSInstrumented
public class PersonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message what-code that tags the bind-card request and routes its String reply in
     * handleMessages.
     */
    private final int BIND_CARD = 10010;
    /**
     * Message what-code whose obj is treated as a Bitmap and shown rounded in the head image.
     */
    private final int HEAD_IMAGE = 10011;
    /**
     * Set by parseBindInfo and refreshBindStatus; it stays false until one of them runs, so
     * bindCard opens the binding flow by default.
     */
    private boolean isBindCard;
    /**
     * User name from the last parsed reply; null before the first reply arrives.
     */
    private String name;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvBindStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_person, container, false);
        View ivStatus = inflate.findViewById(R.id.status_bar);
        ViewGroup.LayoutParams layoutParams = ivStatus.getLayoutParams();
        // Sizes the placeholder view to the system status_bar_height dimen, looked up by name in
        // the android package, so the content starts below the status bar.
        layoutParams.height = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        ivStatus.setLayoutParams(layoutParams);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        ivHead = (ImageView) inflate.findViewById(R.id.iv_head);
        tvName = (TextView) inflate.findViewById(R.id.tv_name);
        LinearLayout llBills = (LinearLayout) inflate.findViewById(R.id.ll_bills);
        LinearLayout llBankcard = (LinearLayout) inflate.findViewById(R.id.ll_bankcard);
        tvBindStatus = (TextView) inflate.findViewById(R.id.tv_card_bind_status);
        LinearLayout llElectronicCoupons = (LinearLayout) inflate.findViewById(R.id.ll_electronic_coupons);
        LinearLayout llScore = (LinearLayout) inflate.findViewById(R.id.ll_score);
        LinearLayout llIntelligent = (LinearLayout) inflate.findViewById(R.id.ll_intelligent);
        LinearLayout llParking_loan = (LinearLayout) inflate.findViewById(R.id.ll_parking_loan);
        LinearLayout llInfo_register = (LinearLayout) inflate.findViewById(R.id.ll_info_register);
        LinearLayout llBank_deposit = (LinearLayout) inflate.findViewById(R.id.ll_bank_deposit);
        LinearLayout llSetting = (LinearLayout) inflate.findViewById(R.id.ll_setting);
        // Every row shares this fragment as its listener; onClick dispatches on the view id.
        ivHead.setOnClickListener(this);
        llBills.setOnClickListener(this);
        llBankcard.setOnClickListener(this);
        llElectronicCoupons.setOnClickListener(this);
        llScore.setOnClickListener(this);
        llIntelligent.setOnClickListener(this);
        llParking_loan.setOnClickListener(this);
        llInfo_register.setOnClickListener(this);
        llBank_deposit.setOnClickListener(this);
        llSetting.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // Registered here and unregistered in onDestroy; both subscriber methods below receive
        // events only while registered.
        EventBus.getDefault().register(this);
        getBindCardInfo();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_head:
                // Constant.isLogin decides between the profile screen and the login screen.
                if (Constant.isLogin) {
                    intent = new Intent(activity, PersonInfoActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, LoginNewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_bills:
                intent = new Intent(activity, BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bankcard:
                bindCard();
                break;
            case R.id.ll_electronic_coupons:
                // Coupons open as a web page built from the base index URL plus a hash route, with
                // Native=true in its query.
                startWebActivity(AddressUrl.BaseUrlIndex + "#/CouponMain?Native=true");
                break;
            case R.id.ll_score:
                break;
            case R.id.ll_intelligent:
                intent = new Intent(activity, CustomerServiceActivity.class);
                // Passes the user name under the key "json"; it is null if no bind-card reply has
                // been parsed yet.
                intent.putExtra("json", name);
                activity.startActivity(intent);
                break;
            case R.id.ll_parking_loan:
                intent = new Intent(activity, ParkingStagingActivity.class);
                // The city comes from shared preferences and is an empty string when none was
                // saved.
                String city = (String) SharedPreferenceUtil.get(activity, "city", "");
                intent.putExtra("city", city);
                startActivity(intent);
                break;
            case R.id.ll_info_register:
                break;
            case R.id.ll_bank_deposit:
                break;
            case R.id.ll_setting:
                startWebActivity(AddressUrl.BaseUrlIndex + "#/SiteMain?Native=true");
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Picks the target from isBindCard: when not bound it opens the first binding step, and when
     * bound it opens the bound-card screen.
     */
    private void bindCard() {
        Intent intent = new Intent();
        if (!isBindCard) {
            intent.setClass(activity, BindCardStepOneActivity.class);
        } else {
            //此处查看已绑卡的详情
            intent.setClass(activity, BoundCardActivity.class);
        }

        startActivity(intent);

    }

    /**
     * 获取用户信息 请求网络 BindCardStatus 01 已绑卡
     */
    private void getBindCardInfo() {
        // Returns early while the loading dialog is showing, so a second trigger during a request,
        // such as a login event, sends no second request.
        if (dialog != null && dialog.isShowing()) return;
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        String url = AddressUrl.IS_BIND_CARD;
        // The body is an empty JSON object serialized through the instrumentation helper; the
        // reply reaches handler with what set to BIND_CARD.
        HttpUtil.getUrlInfo(handler, url, !(jsonObject instanceof JSONObject) ? jsonObject.toString() : NBSJSONObjectInstrumentation.toString(jsonObject), BIND_CARD);

    }

    @Override
    protected void handleMessages(Message msg) {
        super.handleMessages(msg);
        switch (msg.what) {
            case BIND_CARD:
                // msg.obj is the raw JSON response string.
                parseBindInfo((String) msg.obj);
                break;
            case HEAD_IMAGE:
                ivHead.setImageBitmap(Util.toRoundBitmap((Bitmap) msg.obj));
                break;

            default:
                break;
        }

    }

    /**
     * 设置是否绑卡
     */
    private void parseBindInfo(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // optString gives an empty string for a missing key, so an absent BindCardStatus
            // counts as not bound.
            String bindCardStatus = jsonObject.optString("BindCardStatus");
            String headIconUrl = jsonObject.optString("HeadIconUrl");
            //用户名
            name = jsonObject.optString("Name");
            //将获取的值赋值给 个人信息
            UserInfo.getUserInfo().setHeadUrl(headIconUrl);
            UserInfo.getUserInfo().setUserName(name);
            String url = "";
            // A relative path gets AddressUrl.BASE_URL prefixed; for example, "img/a.png" becomes
            // BASE_URL + "img/a.png". Any value containing "http" is used as is, and an empty
            // value leaves url empty.
            if (!TextUtils.isEmpty(headIconUrl)) {
                if (!headIconUrl.contains("http")) {
                    url = AddressUrl.BASE_URL + headIconUrl;
                } else {
                    url = headIconUrl;
                }
            }
            // Memory and disk caching are both off, so a changed image at the same URL is fetched
            // again; the default head image shows while loading and on failure.
            Glide.with(activity)
                    .load(url) // 加载的图片
                    .placeholder(R.mipmap.default_headimage) // 加载中的占位图 默认图片
                    .skipMemoryCache(true) // 关闭内存缓存 每次都是最新的头像
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 设置硬盘缓存为空，解决刷新显示不同图片问题
                    .centerCrop()//图片中心截取，即使图片根本就不在imageView范围内，也会去充满整个imageView  防止白边
                    .transform(new GlideCircleTransform(activity))
                    .error(R.mipmap.default_headimage) // glide异常的时候默认显示的图片
                    .into(ivHead);
            tvName.setText(name);
            // Only the exact code "01" counts as bound; any other value clears both the label and
            // the flag.
            if ("01".equals(bindCardStatus)) {
                tvBindStatus.setText("已绑卡");
                isBindCard = true;
            } else {
                tvBindStatus.setText("");
                isBindCard = false;
            }

        } catch (JSONException e) {
            // On malformed JSON the views and flag keep their previous values.
            e.printStackTrace();
        } finally {
            // Runs after both success and parse failure, so the dialog shown in getBindCardInfo is
            // closed either way.
            dialog.dismiss();
        }
    }

    //绑卡或者解绑后刷新绑卡状态
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshBindStatus(BindCardEvent bindCardEvent) {
        // Updates the flag and label without a network request. POSTING runs this on the poster's
        // thread, and since it sets view text, the event has to be posted from the main thread.
        isBindCard = bindCardEvent.isBind;
        if (isBindCard) {
            tvBindStatus.setText("已绑卡");
        } else {
            tvBindStatus.setText("");
        }
    }

    //登录完成之后请求个人信息的接口
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshLoginInfo(LoginStatusEvent eventLogin) {
        // Only a login (isLogin true) triggers a new request; events with isLogin false are
        // ignored.
        if (eventLogin.isLogin) {
            getBindCardInfo();
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
