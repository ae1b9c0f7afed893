/*
 * Drives the home screen: it shows the current city, a per-city banner and a four-slot service
 * grid, and a card panel that switches between an asset summary and the bound account's details.
 * Startup runs through initData. It registers for EventBus events and, once coarse location is
 * granted, initLocation restores the cached city, starts a one-shot AMap fix and fires the capital
 * and bind-status queries. Requests sent through HttpUtil come back on the inherited handler and
 * reach handleMessages, which dispatches on the request code in msg.what to a parse method;
 * DRCHttp requests answer in their own callbacks. The bind status lives in the shared UserInfo
 * singleton and decides whether the asset and card queries follow, while totalAssets,
 * walletAmount, custodyAmount and isClose feed setAssetsText.
 */
package com.melvitix.aldemex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.Event.BindCardEvent;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.activity.PwdDeleteCardActivity;
import com.melvitix.aldemex.activity.ClickUrlActivity;
import com.melvitix.aldemex.activity.HomePageActivity;
import com.melvitix.aldemex.activity.LifeServiceMoreActivity;
import com.melvitix.aldemex.activity.LocationChooseActivity;
import com.melvitix.aldemex.activity.WebviewActivity;
import com.melvitix.aldemex.activity.bindcard.BindCardStepOneActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.ParkingStagingActivity;
import com.melvitix.aldemex.adapter.LifeServiceAdapter;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.bean.LifeServiceListBean;
import com.melvitix.aldemex.bean.MenuBean;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.url.HttpUtil;
import com.evrilia.aldemex.util.MyActivityManager;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.melvitix.aldemex.util.StatusBarUtil;
import com.evrilia.aldemex.util.ToastUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.util.Util;
import com.melvitix.aldemex.view.CustomGridView;
import com.melvitix.aldemex.view.DialogUtil;
import com.melvitix.aldemex.view.NetworkImageHolderView;
import com.melvitix.aldemex.view.ProtocolDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity, dialog and handler used throughout are inherited from BaseFragment. Every tappable
 * view wired in initView reports to the single onClick below, which switches on the view id.
 */
@NBSInstrumented
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared by the location-permission request and the city picker. onActivityResult tells the
     * picker apart by its resultCode of 2, and onRequestPermissionsResult only ever sees the
     * permission request.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Request code for the password screen; its RESULT_OK data carries the "pwd" string that
     * getAccountInfo uses to fetch the full card number.
     */
    private static final int REQUEST_CODE_COPY = 2;
    public LinearLayout indicatorLayout;
    private View view1, view2, view3;
    private ImageView img1, img2, img3;

    public ImageView[] indicators;
    private static int currentPosition = 0;

    /**
     * Its visibility gates carousel turning: onResume starts it and onPause stops it only when
     * setBanner left it VISIBLE.
     */
    private ConvenientBanner mBanner;
    /*顶部位置信息*/
    private TextView tv_location;

    /*账户信息显示******************************************************/
    private FrameLayout fl_account_info;
    private LinearLayout ll_account_info;
    private RelativeLayout rl_eye;

    //账户名字
    private TextView tv_name;

    //银行卡名字
    private TextView tv_bank_info;

    //银行卡号
    private TextView tv_bank_no;

    //复制
    private TextView tv_copy;

    //查看卡号
    private TextView tv_seeCardNo;
    /*账户信息显示**********************************************************/


    /*资产分布布局**********************************************************/
    private LinearLayout ll_assert_info;

    //眼睛布局和查看卡号
    private ImageView ivEye;

    //总资产
    private TextView tv_total_assets;

    //钱包账户
    private TextView tv_wallet_amount;

    //存管账户
    private TextView tv_custody_amount;
    /*资产分布布局***********************************************************/

    /*首页数据服务和App生活服务*********************************************************/
    private RelativeLayout rl_capital, rl_custody, rl_suspend_protocol;
    /**
     * Message codes handed to HttpUtil.getUrlInfo and returned as msg.what, so handleMessages can
     * route each reply; they must stay distinct from one another.
     */
    private final int BOOK_CAPITAL_QRY = 10010;
    private final int IS_BIND_CARD = 10011;
    private final int ACCOUNT_QRY = 10012;
    /**
     * ACCOUNT_VIEW and ASSERT_INFO are never sent as requests; they serve as the flag argument of
     * changeView.
     */
    private final int ACCOUNT_VIEW = 10013;
    private final int ASSERT_INFO = 10014;
    private final int BANK_CARD_INFO = 10015;
    private final int GET_ACCOUNT_INFO = 10016;
    private final int LIFE_SERVICE = 10017;
    /**
     * Cleared when matchCity finds the label among the service cities or when the user picks a
     * city. While it is still true, matchCity replaces the label with a prompt.
     */
    public boolean isCityIn = true;
    /**
     * amapLoca holds the last located city with "市" stripped; cityCode is filled from the cached
     * code or from the location fix.
     */
    private String amapLoca, cityCode;
    /**
     * Set by setBanner, true only when more than one image is shown, so a single image does not
     * loop.
     */
    public boolean isCanLoop = false;
    private ArrayList<LifeServiceListBean.LifeServiceBean> list;
    /**
     * Built over locList5 in initLocation and fed the visible slice through setData when the
     * banner reply arrives; getBanner creates it only if it is still null.
     */
    private LifeServiceAdapter adapter;
    /**
     * Replaced by each banner reply. The grid click handler reads it by position, which lines up
     * with the adapter because the visible slice is always its first four entries.
     */
    private ArrayList<MenuBean.LocList5Bean> locList5 = new ArrayList<>();

    //虚拟卡号
    String acNo;

    /*
     *
     资产显示
     */
    private String totalAssets;//总资产
    private String walletAmount;
    private String custodyAmount;
    /**
     * Persisted under "is_show". When true, setAssetsText masks all three amounts for a bound
     * user.
     */
    private boolean isClose;

    /**
     * Shown or hidden by parseBookCapital from the FreezeList statuses.
     */
    private TextView tvNewProtocol;
    private CycleViewPagerFragment cycleViewPager;
    private List<View> viewList = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Hidden helper page loaded from assets; it exists so parseBankNo can call its decryption
     * function with evaluateJavascript.
     */
    private WebView webview;
    private String[] clickUrls;
    private String[] urls;
    private SwipeRefreshLayout refreshLayout;

    private CustomGridView gridView;
    /**
     * First 16 characters of the password returned by the password screen; it is sent with the
     * account request and reused to decrypt the reply in parseBankNo.
     */
    public String key;

    public HomeFragment() {

    }

    /**
     * Only builds and binds the views and checks the notice dialog; the network loading starts
     * later in initData.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        isShowDialog();
        return view;
    }

    /**
     * Reads the same preference entry that changeRead writes. Any value other than "TRUE" shows
     * the notice dialog on every creation until the server has confirmed reading.
     */
    private void isShowDialog() {
        String state = (String) SharedPreferenceUtil.get(DRCApplication.getApplication().getApplicationContext(), "", "", "");
        if (!state.equals("TRUE")) {
            showProtocolDialog();
        }

    }

    /**
     * The dialog cannot be closed by touching outside it, so the user must choose. The right
     * button reports the notice as read; the left button finishes every activity tracked by
     * MyActivityManager.
     */
    private void showProtocolDialog() {
        ProtocolDialog dialog = new ProtocolDialog(activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnRightClickListener(new ProtocolDialog.OnRightClickListener() {
            @Override
            public void onClick() {
                changeRead();
            }
        });

        dialog.setOnLeftClickListener(new ProtocolDialog.OnLeftClickListener() {
            @Override
            public void onClick() {
                MyActivityManager.getAppManager().finishAllActivity();
            }
        });
    }

    /**
     * Posts ReadNotice with fixed "00" values and stores "TRUE" only when _RejCode is "000000". A
     * rejection shows _RejMsg, and an unparsable body is dropped, so in both cases the dialog
     * returns next time. The host activity is cast to HomePageActivity, so this fragment must live
     * in that activity.
     */
    private void changeRead() {
        HashMap<String, String> map = new HashMap<>();
        map.put("NoticeSeq", "00");
        map.put("NoticeType", "00");
        DRCHttp.getInstance().doPost((HomePageActivity) getActivity(), "ReadNotice.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject object = new JSONObject((String) result);
                    String rejCode = object.optString("_RejCode");
                    if (rejCode.equals("000000")) {
                        SharedPreferenceUtil.put(DRCApplication.getApplication().getApplicationContext(), "", "", "TRUE");
                    } else {
                        ToastUtils.showToast(activity, object.optString("_RejMsg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Object result) {
                ToastUtil.customShow(activity, "服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Finds and wires every view, restores the eye state, sets the refresh and grid handlers and
     * loads the helper page. It fetches no data.
     */
    private void initView(View view) {
        StatusBarUtil.setStatusBarHeight(activity, view.findViewById(R.id.status_bar));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // 顶部刷新的样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //获取到scrollview
        final ScrollView scrollView = view.findViewById(R.id.scrollView);
        // Swipe-to-refresh is enabled only while the scroll view sits at scrollY 0. Pulling down
        // inside scrolled content therefore scrolls the page instead of starting a refresh.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                if (scrollY == 0) {
                    /* 是否禁用下拉刷新的功能 */
                    /* 如果scrollView到达顶部，就让swipe可用 */
                    refreshLayout.setEnabled(true);
                } else {
                    /* 否则swipe不可用 */
                    refreshLayout.setEnabled(false);
                }
            }
        });
        RelativeLayout fl_position = (RelativeLayout) view.findViewById(R.id.fl_position);
        fl_position.setOnClickListener(this);
        ll_account_info = (LinearLayout) view.findViewById(R.id.ll_account_info);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_bank_info = (TextView) view.findViewById(R.id.tv_bank_info);
        tv_bank_no = (TextView) view.findViewById(R.id.tv_bank_no);
        tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        tv_seeCardNo = (TextView) view.findViewById(R.id.tv_see);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        mBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        ll_assert_info = (LinearLayout) view.findViewById(R.id.ll_assert_info);
        tv_total_assets = (TextView) view.findViewById(R.id.tv_total_assets);
        tv_wallet_amount = (TextView) view.findViewById(R.id.tv_wallet_amount);
        tv_custody_amount = (TextView) view.findViewById(R.id.tv_custody_amount);
        // The font must exist in the app assets under this exact name, or createFromAsset fails
        // while the view is built.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "PTDINCondensedCyrillic.ttf");
        tv_bank_no.setTypeface(typeface);
        tv_total_assets.setTypeface(typeface);
        tv_wallet_amount.setTypeface(typeface);
        tv_custody_amount.setTypeface(typeface);
        rl_capital = (RelativeLayout) view.findViewById(R.id.rl_capital);
        rl_custody = (RelativeLayout) view.findViewById(R.id.rl_custody);
        rl_suspend_protocol = (RelativeLayout) view.findViewById(R.id.rl_suspend_protocol);
        fl_account_info = (FrameLayout) view.findViewById(R.id.fl_account_info);
        ivEye = (ImageView) view.findViewById(R.id.iv_eye);
        rl_eye = (RelativeLayout) view.findViewById(R.id.rl_eye);
        gridView = view.findViewById(R.id.gv_life);
        tvNewProtocol = (TextView) view.findViewById(R.id.tv_new_protocol);

        ll_account_info.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        tv_seeCardNo.setOnClickListener(this);
        fl_account_info.setOnClickListener(this);
        rl_eye.setOnClickListener(this);
        rl_capital.setOnClickListener(this);
        rl_custody.setOnClickListener(this);
        rl_suspend_protocol.setOnClickListener(this);

        // The eye state is restored before setAssetsText so the first render already honours
        // masking; the default false means amounts are shown.
        isClose = (boolean) SharedPreferenceUtil.get(activity, "is_show", false);
        if (isClose) {
            ivEye.setBackgroundResource(R.drawable.ic_close_eyes);
        } else {
            ivEye.setBackgroundResource(R.drawable.ic_open_eyes);
        }
        setAssetsText();
        // A refresh reloads the banner only when the label holds a real city. Empty text and
        // placeholders containing "定位" ("请定位", "定位失败") are skipped. Assets are reloaded only for a
        // bound user, whose spinner is stopped by parseAssetsInfo; otherwise the spinner stops at
        // once.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                String city = tv_location.getText().toString().trim();
                if (!(TextUtils.isEmpty(city) || tv_location.getText().toString().trim().contains("定位"))) {
                    getBanner("1,5", tv_location.getText().toString().trim());
                }

                if (UserInfo.getUserInfo().isBindCard) {
                    getAccountAssets();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Routes by the entry's theme text. "充值" and "提现" need a bound card, else the bind prompt
        // shows, and then open their web pages. "车位分期" opens the parking screen with the label
        // city, and "更多" passes the full locList5. Any other theme reaches startWebActivity with
        // an empty url.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "";
                if ("充值".equals(locList5.get(position).getAdvertTheme())) {
                    if (!UserInfo.getUserInfo().isBindCard) {
                        showUnBindCardDialog();
                        return;
                    }
                    url = AddressUrl.BaseUrlIndex + "#/RechargeMain?Native=true";
                } else if ("提现".equals(locList5.get(position).getAdvertTheme())) {
                    if (!UserInfo.getUserInfo().isBindCard) {
                        showUnBindCardDialog();
                        return;
                    }
                    url = AddressUrl.BaseUrlIndex + "#/WithdrawMain?Native=true";
                } else if ("车位分期".equals(locList5.get(position).getAdvertTheme())) {
                    Intent intent = new Intent(activity, ParkingStagingActivity.class);
                    intent.putExtra("city", tv_location.getText().toString());
                    startActivity(intent);
                    return;
                } else if ("更多".equals(locList5.get(position).getAdvertTheme())) {
                    Intent intent = new Intent(activity, LifeServiceMoreActivity.class);
                    intent.putParcelableArrayListExtra("list", locList5);
                    startActivity(intent);
                    return;
                }
                startWebActivity(url);
            }
        });

        // JavaScript must be on and the local page loaded here, well before a password result
        // arrives, so that the decryption function exists when parseBankNo calls it.
        webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);//支持开启javascript
        webview.loadUrl("file:///android_asset/index.html");
    }

    /**
     * The EventBus registration is paired with the unregister in onDestroy. Without the
     * permission, location setup waits for onRequestPermissionsResult, which calls initLocation
     * once it is granted.
     */
    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUESTCODE);
        } else {
            initLocation();
        }
    }

    /**
     * Fetches the service-city list if the application has none yet. For a known user_id it
     * restores the chosen city name and code from preferences. It then configures and starts a
     * single high-accuracy fix, shows the cached or last located city, builds the grid adapter and
     * starts the first data load.
     */
    private void initLocation() {
        Context applicationContext = DRCApplication.getApplication().getApplicationContext();
        String userId = (String) SharedPreferenceUtil.get(applicationContext, "user_id", "user_id");
        if (DRCApplication.cityList == null || DRCApplication.cityList.size() <= 0) {
            getCityData();
        }
        if (!TextUtils.isEmpty(userId)) {
            DRCApplication.cityName = (String) SharedPreferenceUtil.get(applicationContext, "city", "");
            DRCApplication.cityCode = (String) SharedPreferenceUtil.get(applicationContext, "city_code", "");
            cityCode = DRCApplication.cityCode;
        }
        /** 用来定位服务或者激活定位 */
        mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        /** 设置定位监听*/
        mLocationClient.setLocationListener(mAMapLocationListener);
        /** 设置定位模式 高精度模式 */
        mLocationOption = new AMapLocationClientOption();
        // The mode, the one-shot setting and the latest-result setting are all applied to the
        // option object before it is handed to the client.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        /** 单次定位，取最近一次精度最高的结果 */
        mLocationOption.setOnceLocation(true);
        // Because each startLocation yields a single result, the listener's retry path calls
        // startLocation again instead of waiting for more updates.
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        // A city the user chose or cached earlier takes priority over DRCApplication.nowCity, the
        // last located city, so the label is not blank while the new fix runs.
        String loc = (String) SharedPreferenceUtil.get(activity, "city", "");
        if (!TextUtils.isEmpty(loc)) {
            tv_location.setText(loc);
        } else if (!TextUtils.isEmpty(DRCApplication.nowCity)) {
            tv_location.setText(DRCApplication.nowCity);
        }
        mLocationClient.startLocation();

        // The adapter is created here, before getData, so a banner reply arriving later finds it
        // non-null and only swaps its data.
        list = new ArrayList<>();
        adapter = new LifeServiceAdapter(activity, locList5);
        gridView.setAdapter(adapter);
        getData();
    }

    private boolean isFirstOpen = true;

    /**
     * Runs on every return to the screen, so a bound user's balances are re-queried, for example
     * after a recharge page closes. The 3000 ms carousel is restarted only if a banner is showing,
     * matching onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfo.getUserInfo().isBindCard) {
            getAccountAssets();
        }
        if (mBanner.getVisibility() == View.VISIBLE) {
            mBanner.startTurning(3000);
        }
    }

    /**
     * 获取城市列表
     */
    private void getCityData() {
        // The session cookie is pushed into both DRCHttp and OkHttpClientManager before the post.
        // The "List" array is turned into maps with "code" and "name" keys and stored in
        // DRCApplication.cityList for matchCity; a parse error or network error leaves the
        // previous list in place.
        HashMap<String, String> map = new HashMap<>();
        DRCHttp.getInstance().addCookieParams(getActivity(), UserInfo.cookie);
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().doPost((BaseActivity) getActivity(), "CityListQry.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object o) {
                try {
                    JSONObject object = new JSONObject(o.toString());
                    String cityList = object.getString("List");
                    JSONArray cityListArray = new JSONArray(cityList);
                    int length = cityListArray.length();
                    List<HashMap<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject cityObject = new JSONObject(cityListArray.get(i).toString());
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("code", cityObject.get("code").toString());
                        hashMap.put("name", cityObject.get("name").toString());
                        list.add(hashMap);
                    }
                    DRCApplication.cityList = list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals("111")) {
                    return;
                }
            }

            @Override
            public void onError(Object o) {
            }
        });
    }

    /**
     * Compares the label text with every entry's name. A match copies that entry's code into
     * DRCApplication.cityCode and clears isCityIn; with duplicate names the last match wins. If
     * nothing has ever matched, the label becomes "请定位" and the user is asked to pick a city. An
     * empty loc returns before any of this.
     */
    private void matchCity(List<HashMap<String, String>> cityList, String loc) {
        if ("".equals(loc)) {
            return;
        }
        int size = cityList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                if (loc.equals(cityList.get(i).get("name"))) {
                    DRCApplication.cityCode = cityList.get(i).get("code");
                    LogUtil.d("cityCode", "---" + DRCApplication.cityCode);
                    isCityIn = false;
                }
            }
        }

        //这个城市不在服务城市范围内，不能跳转
        if (isCityIn) {
            tv_location.setText("请定位");
            ToastUtils.showToast(getActivity(), "城市不在服务城市范围内，需手动选择城市。");
        }
    }

    /**
     * The client exists only once initLocation has run, so without location permission this block
     * is skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mLocationClient) {
            /** 停止定位并销毁定位客户端 */
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Returns early while the loading dialog is up, so two loads cannot overlap. The dialog shown
     * here is dismissed by whichever reply handleMessages sees first.
     */
    private void getData() {
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        dialog.show();
        bookingCapital();
        getIsBindCardInfo();
    }

    /**
     * 获取资产信息
     */
    public void getAccountAssets() {
        // QueryStatus "2" asks for the balances; the reply reaches parseAssetsInfo through
        // ACCOUNT_QRY.
        JSONObject object = new JSONObject();
        try {
            object.put("QueryStatus", "2");
            HttpUtil.getUrlInfo(handler, AddressUrl.ACCOUNT_QRY, object.toString(), ACCOUNT_QRY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取生活服务信息***********************************************************************
     */
    private void getLifeServiceData() {
        // Asks for the services of DRCApplication.cityName at Location "4"; parseLifeServiceInfo
        // reads the matching LocList4 from the reply.
        JSONObject object = new JSONObject();
        try {
            object.put("CityName", DRCApplication.cityName);
            object.put("Location", "4");
            HttpUtil.getUrlInfo(handler, AddressUrl.LIFE_SERVICE, object.toString(), LIFE_SERVICE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取银行卡信息***********************************************************************
     */
    private void getBankCardInfo() {
        // Sends an empty body; the reply goes to parseBankCardInfo, which fills the card panel
        // with the masked number.
        JSONObject object = new JSONObject();
        HttpUtil.getUrlInfo(handler, AddressUrl.QUERY_ACCOUNT_INFO, object.toString(), BANK_CARD_INFO);
    }

    /**
     * 获取是否绑卡信息***********************************************************************
     */
    public void getIsBindCardInfo() {
        // Sends an empty body; the reply goes to parseIsBindInfo, which settles
        // UserInfo.isBindCard for the whole screen.
        JSONObject object = new JSONObject();
        HttpUtil.getUrlInfo(handler, AddressUrl.IS_BIND_CARD, object.toString(), IS_BIND_CARD);
    }

    /**
     * 查询托管资金信息***********************************************************************
     */
    private void bookingCapital() {
        // QueryBalance "False" limits the reply to statuses; parseBookCapital uses them only to
        // toggle the new-protocol hint.
        JSONObject object = new JSONObject();
        try {
            object.put("QueryBalance", "False");
            HttpUtil.getUrlInfo(handler, AddressUrl.BOOKING_CAPTIAL_QRY, object.toString(), BOOK_CAPITAL_QRY);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * msg.obj must be the response string. Every reply, whatever its code, dismisses the loading
     * dialog first, so with several requests in flight the first answer closes it. Codes without a
     * case are ignored.
     */
    @Override
    protected void handleMessages(Message msg) {
        super.handleMessages(msg);
        final String obj = (String) msg.obj;
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (msg.what) {

            case BOOK_CAPITAL_QRY:
                parseBookCapital(obj);
                break;
            case IS_BIND_CARD:
                parseIsBindInfo(obj);
                break;
            case ACCOUNT_QRY:
                parseAssetsInfo(obj);
                break;
            case BANK_CARD_INFO:
                parseBankCardInfo(obj);
                break;
            case GET_ACCOUNT_INFO:
                parseBankNo(obj);
                break;
            case LIFE_SERVICE:
                parseLifeServiceInfo(obj);
                break;
        }
    }

    /**
     * A non-empty _RejMsg is shown and ends the method even when _RejCode is "000000". On success,
     * AcNo and the stored key are passed to the page's csii_decryptWithAES as JSON-quoted string
     * literals. The callback value arrives JSON-encoded, so quotes are stripped and the text is
     * cut at "Ⅱ": "\"abcⅡdef\"" becomes "abc". The panel then shows the copy button instead of the
     * view button.
     */
    public void parseBankNo(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            String rejCode = jsonObject.optString("_RejCode");
            String rejMsg = jsonObject.optString("_RejMsg");
            if (!TextUtils.isEmpty(rejMsg)) {
                Util.showMsg(activity, rejMsg);
            } else if ("000000".equals(rejCode)) {
                String acNo = jsonObject.optString("AcNo");
                webview.evaluateJavascript("javascript:csii_decryptWithAES(" + JSONObject.quote(acNo) + "," + JSONObject.quote(key) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        String replaceS = s.replace("\"", "");
                        String[] bankNoSplites = replaceS.split("Ⅱ");
                        String bankNo = bankNoSplites[0];
                        tv_copy.setVisibility(View.VISIBLE);
                        tv_seeCardNo.setVisibility(View.GONE);
                        tv_bank_no.setText(bankNo);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析银行卡信息
     */
    private void parseBankCardInfo(String obj) {
        try {
            JSONObject object = new JSONObject(obj);
            String name = object.optString("Name");
            acNo = object.optString("AcNo2");
            String openBankId = object.optString("OpenBankId");
            if (openBankId.contains("浦发银行Ⅱ类账户")) {
                ll_account_info.setBackgroundResource(R.mipmap.pf_bj);
            } else if (openBankId.contains("中信银行Ⅱ类账户")) {
                ll_account_info.setBackgroundResource(R.mipmap.zx_bj);
            } else if (openBankId.contains("建设银行Ⅱ类账户")) {
                ll_account_info.setBackgroundResource(R.mipmap.js_bj);
            } else {
                ll_account_info.setBackgroundResource(R.mipmap.gh_bj);
            }
            if (!TextUtils.isEmpty(name)) {
                tv_name.setText(name);
            }
            if (!TextUtils.isEmpty(acNo)) {
                tv_bank_no.setText(acNo);
            }
            tv_seeCardNo.setVisibility(View.VISIBLE);
            tv_copy.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(openBankId)) {
                tv_bank_info.setText(openBankId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析资产信息
     */
    private void parseAssetsInfo(String obj) {
        // The spinner is stopped before parsing, so even an empty reply ends a refresh. Empty or
        // "0" balances become "0.00" before the sum. For example, AccountBalance "12.5" and
        // BookingBalance "" give wallet 12.50, custody 0.00 and total 12.50. setAssetsText then
        // renders them, subject to the eye mask.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (!TextUtils.isEmpty(obj)) {
            try {
                JSONObject object = new JSONObject(obj);
                walletAmount = object.optString("AccountBalance");
                custodyAmount = object.optString("BookingBalance");
                if (TextUtils.isEmpty(totalAssets) || totalAssets.equals("0")) {
                    totalAssets = "0.00";
                }
                if (TextUtils.isEmpty(walletAmount) || walletAmount.equals("0")) {
                    walletAmount = "0.00";
                }
                if (TextUtils.isEmpty(custodyAmount) || custodyAmount.equals("0")) {
                    custodyAmount = "0.00";
                }

                Double walletD = Double.valueOf(walletAmount);
                Double custodyD = Double.valueOf(custodyAmount);
                Double t = walletD + custodyD;
                totalAssets = String.format("%.2f", t);
                walletAmount = String.format("%.2f", walletD);
                custodyAmount = String.format("%.2f", custodyD);
                // A zero sum only pins totalAssets to "0.00"; the text still reaches the screen
                // through setAssetsText on the next line.
                if (t == 0.00) {
                    totalAssets = "0.00";
                } else {
                    tv_total_assets.setText(totalAssets);
                }
                setAssetsText();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析生活服务信息*****************************************************************************
     */
    private void parseLifeServiceInfo(String obj) {
        // A null or empty reply leaves the list untouched; otherwise its contents are replaced by
        // LocList4 and the adapter is notified.
        if (null == obj || obj.length() <= 0) {
            return;
        }
        LifeServiceListBean bean = GsonUtil.fromJson(obj, LifeServiceListBean.class);
        if (bean != null) {
            list.clear();
            list.addAll(bean.LocList4);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each FreezeList entry overwrites the hint's visibility, so the last entry decides. For
     * example, a first entry matching all three statuses followed by one that does not leaves the
     * hint GONE. A missing array or an empty one leaves it as it was.
     */
    private void parseBookCapital(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            JSONArray array = jsonObject.optJSONArray("FreezeList");
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if ("2000001001".equals(object.optString("SignStatus")) && "2010001002".equals(object.optString("BookStatus")) && "2140000001".equals(object.optString("CertStatus"))) {
                    tvNewProtocol.setVisibility(View.VISIBLE);
                } else {
                    tvNewProtocol.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Only BindCardStatus "01" counts as bound; any other value, including a missing one, marks
     * the user unbound. The result is written to the singleton before isBindCard acts on it.
     */
    private void parseIsBindInfo(String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            String isBindCard = jsonObject.optString("BindCardStatus");
            if ("01".equals(isBindCard)) {
                UserInfo.getUserInfo().isBindCard = true;
            } else {
                UserInfo.getUserInfo().isBindCard = false;
            }
            isBindCard(UserInfo.getUserInfo().isBindCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When unbound, it forces the asset panel and writes placeholder amounts. When bound, it
     * queries balances and card details, whose replies update the panels through handleMessages.
     */
    private void isBindCard(boolean flag) {
        if (!flag) {
            changeView(ASSERT_INFO);
            totalAssets = "****";
            walletAmount = "未绑卡";
            custodyAmount = "未绑卡";
            setAssetsText();
        } else {
            getAccountAssets();
            getBankCardInfo();
        }
    }

    /**
     * POSTING runs on the thread that posted the event, and the unbound branch touches views, so
     * the event has to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void refreshBindCardInfo(BindCardEvent event) {
        UserInfo.getUserInfo().isBindCard = event.isBind;
        isBindCard(event.isBind);
    }

    /**
     * Only type 24 is handled. The label and banner follow DRCApplication.cityName, which must
     * already hold the new city when the event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCity(EventModel model) {
        switch (model.getType()) {
            // 城市切换
            case 24:
                tv_location.setText(DRCApplication.cityName);
                getBanner("1,5", DRCApplication.cityName);
                break;
        }
    }

    /**
     * One handler for all the views registered in initView, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_account_info:
                // A bound user gets the account panel; anyone else is offered the bind flow, whose
                // right-hand button opens the first binding step.
                if (UserInfo.getUserInfo().isBindCard) {
                    changeView(ACCOUNT_VIEW);
                } else {
                    DialogUtil.getCommonDialog(activity, "温馨提示", "您还未绑卡，是否去绑定银行卡？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, BindCardStepOneActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }
                break;
            case R.id.fl_position:
                // The current label is passed so the picker can mark it; the answer comes back in
                // onActivityResult under REQUESTCODE with resultCode 2.
                Intent intent = new Intent(getActivity(), LocationChooseActivity.class);
                intent.putExtra("city", tv_location.getText().toString());
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.ll_account_info:
                // Tapping the account panel returns to the asset view, which also hides the full
                // number again.
                changeView(ASSERT_INFO);
                break;
            case R.id.rl_capital:
                if (!UserInfo.getUserInfo().isBindCard) {
                    showUnBindCardDialog();
                    return;
                }
                startWebActivity(AddressUrl.BaseUrlIndex + "#/FundTrustMain?Native=true");
                break;
            case R.id.rl_custody:
                if (!UserInfo.getUserInfo().isBindCard) {
                    showUnBindCardDialog();
                    return;
                }
                startWebActivity(AddressUrl.BaseUrlIndex + "#/ListProjec?Native=true");
                break;
            case R.id.rl_eye:
                // Flips the mask, saves it under "is_show" so it survives restarts, swaps the icon
                // and re-renders the amounts.
                if (isClose) {
                    isClose = false;
                    SharedPreferenceUtil.put(activity, "is_show", false);
                    ivEye.setBackgroundResource(R.drawable.ic_open_eyes);
                } else {
                    isClose = true;
                    SharedPreferenceUtil.put(activity, "is_show", true);
                    ivEye.setBackgroundResource(R.drawable.ic_close_eyes);
                }
                setAssetsText();
                break;
            case R.id.rl_suspend_protocol:
                if (!UserInfo.getUserInfo().isBindCard) {
                    showUnBindCardDialog();
                    return;
                }
                startWebActivity(AddressUrl.BaseUrlIndex + "#/AgreeMentSigning?Native=true");
                break;
            case R.id.tv_copy:
                // Copies whatever the number label holds; the copy button is visible only after
                // parseBankNo has put the decrypted number there.
                copy(tv_bank_no);
                break;
            case R.id.tv_see:
                // Opens the password screen; a RESULT_OK answer leads to getAccountInfo and then
                // parseBankNo.
                showPayPWDLayout();
                break;
        }
    }

    /**
     * The first listener does nothing of its own; the second opens the first card-binding step.
     */
    private void showUnBindCardDialog() {
        DialogUtil.getCommonDialog(activity, "温馨提示", "您还未绑卡，是否去绑定银行卡？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BindCardStepOneActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * Every web entry point on this screen goes through this method, which hands the url to
     * WebviewActivity as the "url" extra.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 切换展示view
     *
     * @param flag ACCOUNT_VIEW 账户View，ASSERT_INFO 资产View
     */
    private void changeView(int flag) {
        // ACCOUNT_VIEW only swaps which panel is visible. ASSERT_INFO also re-masks the card: it
        // shows the view button, hides copying and restores acNo over any decrypted number. Other
        // flags are ignored.
        switch (flag) {
            case ACCOUNT_VIEW:
                ll_account_info.setVisibility(View.VISIBLE);
                ll_assert_info.setVisibility(View.GONE);
                break;
            case ASSERT_INFO:
                ll_account_info.setVisibility(View.GONE);
                ll_assert_info.setVisibility(View.VISIBLE);
                tv_seeCardNo.setVisibility(View.VISIBLE);
                tv_copy.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(acNo)) {
                    tv_bank_no.setText(acNo);
                }
                break;
        }
    }

    /**
     * 设置资产文本
     */
    private void setAssetsText() {
        // There are three display states: bound and masked shows "****" everywhere, bound and
        // unmasked shows the stored amounts, and unbound shows "****" with "未绑卡" no matter what
        // isClose says.
        if (UserInfo.getUserInfo().isBindCard) {
            if (isClose) {
                tv_total_assets.setText("****");
                tv_wallet_amount.setText("****");
                tv_custody_amount.setText("****");
            } else {
                tv_total_assets.setText(totalAssets);
                tv_wallet_amount.setText(walletAmount);
                tv_custody_amount.setText(custodyAmount);
            }
        } else {
            tv_total_assets.setText("****");
            tv_wallet_amount.setText("未绑卡");
            tv_custody_amount.setText("未绑卡");
        }

    }


    /**
     * 显示支付密码布局
     */
    public void showPayPWDLayout() {
        // The result is handled under REQUEST_CODE_COPY in onActivityResult.
        Intent intent = new Intent(activity, PwdDeleteCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_COPY);
    }

    /**
     * 复制
     *
     * @param tv 被复制的控件
     */
    public void copy(TextView tv) {
        // The clip is plain text labelled "text"; a toast confirms that the copy was made.
        ClipData clipData = ClipData.newPlainText("text", tv.getText().toString());
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(clipData);
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * resultCode 2 is checked first, so a resultCode of 2 is acted on only for REQUESTCODE. The
     * city pick is stored in the application fields and in preferences, clears isCityIn and
     * reloads the banner. The password screen is acted on only with RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (requestCode == REQUESTCODE) {
                String city = data.getStringExtra("city");
                isCityIn = false;
                tv_location.setText(city);
                DRCApplication.cityName = city;
                SharedPreferenceUtil.put(activity, "city", city);
                DRCApplication.cityCode = data.getStringExtra("cityCode");
                SharedPreferenceUtil.put(activity, "city_code", DRCApplication.cityCode);
                getBanner("1,5", city);
            }
        } else if (requestCode == REQUEST_CODE_COPY) {
            if (resultCode == Activity.RESULT_OK) {
                String pwd = data.getStringExtra("pwd");
                getAccountInfo(pwd);
            }
        }
    }

    /**
     * Passwords shorter than 16 characters are dropped without a request. For a 20-character
     * value, key takes characters 0–15. The full value and the key are both sent, and the reply
     * comes back as GET_ACCOUNT_INFO.
     */
    public void getAccountInfo(String pwd) {
        if (TextUtils.isEmpty(pwd) || pwd.length() < 16) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            key = pwd.substring(0, 16);
            object.put("TrsPassword", pwd);
            object.put("Key", key);
            HttpUtil.getUrlInfo(handler, AddressUrl.GET_ACCOUNT_INFO, object.toString(), GET_ACCOUNT_INFO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取Banner
     */
    public void getBanner(String location, String loc) {
        matchCity(DRCApplication.cityList, tv_location.getText().toString());
        Map<String, String> map = new HashMap<>();
        map.put("CityName", loc);
        map.put("Location", location);
        map.put("sessionId", UserInfo.cookie);
        DRCHttp.getInstance().addCookieParams(getActivity(), UserInfo.cookie);
        OkHttpClientManager.cookie = UserInfo.cookie;
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        DRCHttp.getInstance().doPost((HomePageActivity) getActivity(), "AdvertListQry.do?_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object o) {
                closeDialog();
                // Cleared on every reply so each response starts from an empty page list.
                if (null != viewList && viewList.size() > 0) {
                    viewList.clear();
                }
                try {
                    MenuBean menuBean = GsonUtil.fromJson(o.toString(), MenuBean.class);
                    if (menuBean != null) {
                        locList5 = (ArrayList<MenuBean.LocList5Bean>) menuBean.getLocList5();
                        ArrayList<MenuBean.LocList5Bean> reduce = new ArrayList<>();
                        if (null == locList5 || locList5.size() <= 0) {
                            if (null == locList5) {
                                locList5 = new ArrayList<>();
                            }
                            List<String> list = new ArrayList<>();
                            list.add("充值");
                            list.add("提现");
                            list.add("车位分期");
                            list.add("更多");
                            for (int i = 0; i < list.size(); i++) {
                                MenuBean.LocList5Bean bean = new MenuBean.LocList5Bean();
                                bean.setAdvertTheme(list.get(i));
                                bean.setClientType("0");
                                locList5.add(bean);
                            }
                            // The built-in defaults are exactly four, so the visible slice is the
                            // same list object.
                            reduce = locList5;
                        } else {
                            if (locList5.size() > 4) {
                                for (int i = 0; i < 4; i++) {
                                    reduce.add(locList5.get(i));
                                }
                            } else {
                                reduce = locList5;
                            }

                        }
                        if (adapter == null) {
                            adapter = new LifeServiceAdapter(activity, locList5);
                            gridView.setAdapter(adapter);
                        }
                        adapter.setData(reduce);
                        List<MenuBean.LocList1Bean> locList1 = menuBean.getLocList1();
                        if (null != locList1 && locList1.size() > 0) {
                            /**
                             * 设置Banner
                             */
                            setBanner(locList1);
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object o) {
                // The failure is shown raw through o.toString(), and the dialog opened before the
                // request is closed.
                Toast.makeText(getActivity(), "error: " + o.toString(), Toast.LENGTH_SHORT).show();
                closeDialog();
            }
        });
    }

    /**
     * Safe to call whether or not a dialog is showing, so both callbacks of getBanner can use it.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Entries without an image path are skipped, and advertUrls receives a value, "" if missing,
     * for each kept image so the two lists stay aligned. For example, with three entries where the
     * second has no path, position 1 opens the third entry's url. Taps on images without a url do
     * nothing.
     */
    private void setBanner(List<MenuBean.LocList1Bean> locList1) {
        final List<String> img = new ArrayList<>();
        final List<String> advertUrls = new ArrayList<>();
        int length = locList1.size();
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(locList1.get(i).getPath())) {
                img.add(locList1.get(i).getPath());
                if (!TextUtils.isEmpty(locList1.get(i).getAdvertUrl())) {
                    advertUrls.add(locList1.get(i).getAdvertUrl());
                } else {
                    advertUrls.add("");
                }
            }
        }
        if (img.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            if (img.size() == 1) {
                isCanLoop = false;
            } else {
                isCanLoop = true;
            }
            mBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new NetworkImageHolderView();
                }
            }, img).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!TextUtils.isEmpty(advertUrls.get(position))) {
                        Intent intent = new Intent(getActivity(), ClickUrlActivity.class);
                        intent.putExtra("url", advertUrls.get(position));
                        startActivity(intent);
                    }
                }
            }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setCanLoop(isCanLoop);
        } else {
            mBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs with onResume so the carousel does not keep turning while the screen is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        if (mBanner.getVisibility() == View.VISIBLE) {
            mBanner.stopTurning();
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //定位结果为空时剩余的重试次数
    private int locationAccount = 100;
    //定位回调监听器
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        // A successful fix saves the province, city, district and adcode to preferences and strips
        // every "市" from the city. The first located city becomes the saved choice only if none
        // was cached, so a user's pick wins. The banner is requested for each fix, retries
        // included. An empty city triggers another fix while retries remain, and otherwise the
        // city list is reloaded. Error codes are only logged.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {//定位成功
                    amapLoca = loc.getCity();
                    DRCApplication.cityCode = loc.getAdCode();
                    String province = loc.getProvince();
                    String country = loc.getDistrict();
                    SharedPreferenceUtil.put(activity, "loc_province", province);
                    SharedPreferenceUtil.put(activity, "loc_city", amapLoca);
                    SharedPreferenceUtil.put(activity, "loc_country", country);
                    SharedPreferenceUtil.put(activity, "loc_code", loc.getAdCode());
                    if (amapLoca.contains("市")) {
                        amapLoca = amapLoca.replace("市", "");
                    }
                    //缓存城市里面没有值
                    String city = (String) SharedPreferenceUtil.get(activity, "city", "");
                    if(TextUtils.isEmpty(city)){
                        DRCApplication.cityName = amapLoca;
                        city = amapLoca;
                        SharedPreferenceUtil.put(activity, "city", amapLoca);
                    }
                    DRCApplication.nowCity = amapLoca;
                    cityCode = loc.getCityCode();
                    tv_location.setText(city);
                    getBanner("1,5", city);
                    if ("".equals(amapLoca) && locationAccount >= 0) {
                        mLocationClient.startLocation();
                        locationAccount--;
                        return;
                    } else if ("".equals(amapLoca) && locationAccount < 0) {
                        ToastUtil.customShow(activity, "定位失败，请手动选择城市");
                        getCityData();
                    } else if(TextUtils.isEmpty(tv_location.getText())){
                        tv_location.setText(amapLoca);
                        getCityData();
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtil.e("AmapError", "location Error, ErrCode:" + loc.getErrorCode() + ", errInfo:" + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * Pending handler messages are removed so no parse method touches views after destruction; the
     * EventBus unregister pairs with the register in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Granting the permission continues into initLocation. Denying it leaves the label at "定位失败",
     * which the refresh handler treats as a placeholder through its "定位" check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(getActivity(), "定位中...");
                initLocation();
            } else {
                tv_location.setText("定位失败");
                ToastUtil.show(getActivity(), "请前往打开定位权限");
            }
        }
    }
}
