/*
 * Runs the launch screen: it gets the phone-state permission, clears the stored login state, asks
 * the server for the latest app and H5 versions, and then picks the next screen. With a network
 * present, onCreate starts checkUpdate and initViews side by side; initViews posts message 101,
 * which fades in the ad layout and starts the skip countdown. A skip click or the end of the
 * countdown calls switchTo only while flag is false, and getApkUrl sets flag so that the update
 * dialog's updatePass callback does the navigating instead. Auto-login is tried whenever the
 * can_auto_login preference is true, and the push extras from the launching intent are passed on.
 */
package com.evrilia.aldemex.activity.splash;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;
import cn.jpush.android.api.JPushInterface;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.update.UpdateUtil;
import com.melvitix.core.util.Base64Util;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.DeviceUtil;
import com.melvitix.core.util.ImageLoadUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.core.util.SharedPreUtil;
import com.melvitix.network.Network;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.WelcomeActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.activity.newui.LoginNewActivity;
import com.evrilia.aldemex.bean.ad.ADBean;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.MethodUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.Util;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.evrilia.aldemex.util.update.UpDateInfo;
import com.evrilia.aldemex.util.update.UpdateManagerUtil;
import com.evrilia.aldemex.view.CountDownView;
import com.evrilia.aldemex.view.dialog.CommonDialogs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands BaseActivity's baseAt object to DRCHttp and implements its noticeReceiver hook.
 */
public class SplashScreenActivity extends BaseActivity {

    private RelativeLayout mLayout;
    private CountDownView mSkip;
    private ImageView mAD;
    /**
     * Installed version code, compared in checkUpdate with the server's AppverName to decide
     * whether getApkUrl runs.
     */
    private Integer oldVersion;
    /**
     * url, jno and clickUrl come from the launching intent and stay null when it lacks them;
     * switchTo treats all three being null as a plain launch.
     */
    private String url;
    private String jno;
    private String clickUrl;
    /**
     * When false, switchTo sends the user to WelcomeActivity instead of logging in.
     */
    private boolean isFirstIn;

    /**
     * Filled in two steps, with the version name and forced flag from checkUpdate and the file
     * path from getApkUrl, and then given to UpdateManagerUtil.
     */
    private UpDateInfo upDateInfo = new UpDateInfo();
    /**
     * Becomes true once a newer version is found; while it is true, the skip button and the
     * countdown do not navigate.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设备指纹初始化
        FMAgent.init(this, "sandbox");
        // If the permission is already held, the fixed request params are added now; otherwise
        // this happens in onRequestPermissionsResult under request code 1.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        } else {
            DRCHttp.getInstance().addFixedRequestParams(this);//每次请求携带的参数
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Without a network, none of the requests below are made and the only way out is the
        // dialog's button, which kills the process.
        if (DeviceUtil.IsNetWork(DRCApplication.getContext())) {
            initJpushReceiveData();
            // Registered before checkUpdate sends the first request of this screen.
            DRCHttp.getInstance().addCryptoInterface(baseAt);//添加加解密对象
            checkUpdate();
            oldVersion = Util.getVersionCode(this);
            DRCApplication.oldVersion = Util.getVersionCode(this) + "";
            if (Build.VERSION.SDK_INT >= 19) {//透明状态栏，两种颜色的状态栏的过渡效果
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            /**
             * 清空首页登录状态
             */
            SharedPreUtil sharedPreUtil = new SharedPreUtil(SplashScreenActivity.this);
            // Each launch that has a network runs these resets, so no session, user data, sign,
            // print, gesture or device-binding state carries over from an earlier run.
            sharedPreUtil.setState("is_login",false);
            sharedPreUtil.setString("session_id","");
            sharedPreUtil.setState("is_open_acc",false);
            sharedPreUtil.setString("user_info","");
            sharedPreUtil.setString("user_logo", "");
            sharedPreUtil.setState("is_sign", false);
            sharedPreUtil.setState("print_enable", false);
            sharedPreUtil.setState("gesture_enable", false);
            sharedPreUtil.setString("bound_device", "");
            sharedPreUtil.setString("first_login", "");

            /**判断是否第一次进入app*/
            isFirstIn = sharedPreUtil.getState("is_first_in");
            // The stored value is replaced by true, so switchTo always takes the auto-login or
            // home branch.
            isFirstIn = true;
            mAD = (ImageView) findViewById(R.id.splash_ad);
            // The countdown timer starts here while the checkUpdate request is still pending, so
            // whichever finishes first can set the next screen.
            initViews();
        } else {
            // The title is empty, the left button is hidden and the dialog cannot be cancelled, so
            // the right button is the only way to close it.
            final CommonDialogs dialogs = new CommonDialogs(SplashScreenActivity.this, "",
                    getString(R.string.dialog_network_no));
            dialogs.hideTop();
            dialogs.hideLeftTxt();
            dialogs.setCancelable(false);
            dialogs.setOnRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogs.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            dialogs.show();
        }
    }

    /**
     * 接收极光推送传递信息
     */
    private void initJpushReceiveData() {
        // getStringExtra returns null for an absent key, which is what switchTo checks for.
        url = getIntent().getStringExtra("url");
        jno = getIntent().getStringExtra("jno");
        clickUrl = getIntent().getStringExtra("clickUrl");
        Log.i("xhy", "qwer123: " + url);
    }

    /**
     * On a successful version check this goes on to load the ad, and on failure it shows a toast
     * and ends the process.
     */
    private void checkVersion() {
        UpdateUtil.getInstance().checkAppUpdate(this, getString(R.string.portal_url) + ActionDo.ClientVersionQry, new UpdateUtil.CheckUpdateCallBack() {
            @Override
            public void onSuccess(String result) {
                getStartAdData();
            }

            @Override
            public void onFaild(String result) {
                ToastUtils.showCenterToast(SplashScreenActivity.this, R.string.splash_update_failed);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Asks for the ads at location "0" and shows the first entry of LocList0 in mAD, calling
     * initViews only once the image has loaded; a failed request calls initViews right away.
     */
    private void getStartAdData() {
        Map<String, String> param = new HashMap<>();
        param.put("Location", "0");
        DRCHttp.getInstance().doPost(this, ActionDo.AdvertListQry, param, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    List<ADBean> ads = GsonUtils.toList(jsonObject.optString("LocList0"), ADBean.class);
                    if (ads != null) {
                        final ADBean ad = ads.get(0);
                        // The image URL is the clipped portal URL followed by the ad's image path,
                        // with home_vp_def as the placeholder drawable.
                        ImageLoadUtil.getInstance(SplashScreenActivity.this).loadImageBg(mAD, MethodUtils.clipIvPath(getString(R.string.portal_url)) +
                                        ad.getAdvertImage(), MethodUtils.getResourceDrawableId("home_vp_def"),
                                new ImageLoadUtil.ImageLoadListener() {
                                    @Override
                                    public void onLoadFinish() {
                                        initViews();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                initViews();
            }
        });

    }


    /**
     * Binds the skip view's listeners and, one second later, makes the layout visible through the
     * handler.
     */
    private void initViews() {
        mLayout = (RelativeLayout) findViewById(R.id.splash_ad_rl);
        mSkip = (CountDownView) findViewById(R.id.splash_skip);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is stopped before navigating, and the flag check keeps this tap
                // from leaving while an update check is in charge.
                mSkip.stop();
                if (!flag) switchTo();
            }
        });
        mSkip.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onCountDownEach() {

            }

            @Override
            public void onCountDownFinish() {
                if (!flag) {
                    switchTo();
                }
            }
        });
        // Message 101 is handled by the handler field below, which fades in the layout and starts
        // the countdown.
        handler.sendEmptyMessageDelayed(101, 1000);
    }

    /**
     * Chooses the next screen, for example with can_auto_login false and url set, LoginNewActivity
     * opens with all three extras; with all three null, HomeActivity opens without them.
     */
    private void switchTo() {
        if (!isFirstIn) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            // Falls back to false when the preference was never stored.
            Boolean autoLogin = (Boolean) SharedPreferenceUtil.get(SplashScreenActivity.this, "can_auto_login", false);
            if (autoLogin) {
                autoLogin(SplashScreenActivity.this);
            } else {
                if (url == null && jno == null && clickUrl == null) {
                    Intent home = new Intent(this, HomeActivity.class);
                    startActivity(home);
                    finish();
                } else {
                    Intent home = new Intent(this, LoginNewActivity.class);
                    home.putExtra("url", url);
                    home.putExtra("jno", jno);
                    home.putExtra("clickUrl", clickUrl);
                    startActivity(home);
                    finish();
                }
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity; only message 101 does anything.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    mLayout.setVisibility(View.VISIBLE);
                    // Fades mLayout from fully transparent to opaque over 1000 ms, playing once.
                    Animation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(1000);
                    animation.setRepeatCount(0);
                    mLayout.setAnimation(animation);
                    animation.start();
                    // When this countdown finishes, its listener in initViews calls switchTo
                    // unless flag is set.
                    mSkip.startCountDown(3);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void noticeReceiver(BaseActivity baseActivity, String action, String msg, ObserverCallback callback) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process instead of only finishing the activity, and returns true so
        // the event goes no further.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial, and a denial ends the process;
                // other request codes are ignored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    DRCHttp.getInstance().addFixedRequestParams(this);//每次请求携带的参数
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
        }
    }



    /**
     * Decodes the stored loginToken and auto_login_name with Base64Util and posts them as Password
     * and LoginId, together with the app's uuid, to autoLogin.do.
     */
    private void autoLogin(final BaseActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        String spAutoPwd = DRCApplication.sharedPreUtil.getString("loginToken");
        String spUserPwd = (String) SharedPreferenceUtil.get(activity, "auto_login_name", "");
        String autoPwd = Base64Util.decipheringB64(spAutoPwd);
        String userPwd = Base64Util.decipheringB64(spUserPwd);
        params.put("Password", autoPwd);
        params.put("LoginId", userPwd);
        params.put("PhoneUUID", DRCApplication.uuid);
        params.put("LoginMode", "P");
        DRCHttp.getInstance().doPost(activity, "autoLogin.do?_ChannelId=PBOP", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                Log.e("autoLoginSuccess",result.toString());
                // Starts out as empty strings, so a response that fails to parse falls into the
                // failure branch, because "" is not "000000".
                String _RejCode = "";
                String _RejMsg = "";
                String cifNo = "";
                Set<String> sets = new HashSet<>();
                try {
                    JSONObject jsonO = new JSONObject(result.toString());
                    _RejCode = jsonO.optString("_RejCode");
                    _RejMsg = jsonO.optString("_RejMsg");
                    cifNo = jsonO.optString("CifNo");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Only the exact code "000000" counts as success; anything else, including an
                // absent code, goes to the failure branch.
                if ("000000".equals(_RejCode)) { //登录成功，自动登录界面进入首页
                    sets.add(cifNo);
                    Log.i("xhy", "34435tfe: " + cifNo);
                    // Sets cifNo as the push alias, with sequence number 1.
                    JPushInterface.setAlias(activity, 1, cifNo);
                    // The network layer's current cookie is copied into all three cookie fields of
                    // DRCApplication.
                    String cookie = Network.getInstance(activity).getCookie();
                    DRCApplication.h5cookie = cookie;
                    DRCApplication.androidcookie = cookie;
                    DRCApplication.cookie = cookie;
                    Constant.isLogin = true;
                    Intent scannerIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    scannerIntent.putExtra("url", url);
                    scannerIntent.putExtra("jno", jno);
                    scannerIntent.putExtra("clickUrl", clickUrl);
                    // The raw login response goes to MainActivity as login_info, next to the push
                    // extras.
                    scannerIntent.putExtra("login_info", result.toString());
                    activity.startActivity(scannerIntent);
                    SplashScreenActivity.this.finish();
                } else { //自动登录失败
                    // Shows the server's _RejMsg and opens HomeActivity, still carrying the push
                    // extras.
                    Constant.isLogin = false;
                    Log.i("xhy", "gasgfs: " + _RejMsg);
                    Toast.makeText(DRCApplication.getContext(), _RejMsg, Toast.LENGTH_LONG).show();
                    Intent loginIntent = new Intent(activity, HomeActivity.class);
                    loginIntent.putExtra("url", url);
                    loginIntent.putExtra("jno", jno);
                    loginIntent.putExtra("clickUrl", clickUrl);
                    activity.startActivity(loginIntent);
                    SplashScreenActivity.this.finish();

                }
            }

            @Override
            public void onError(Object result) {
                // A failed request is handled like a rejected login, but with a fixed toast text.
                Constant.isLogin = false;
                Toast.makeText(DRCApplication.getContext(), "自动登录失败", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("jno", jno);
                intent.putExtra("clickUrl", clickUrl);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * 检查最新版本
     */
    private void checkUpdate() {
        // Sends OsType "Android"; the reply sets the app and H5 version fields on DRCApplication
        // and can start getApkUrl.
        Map<String, String> params = new HashMap<>();
        params.put("OsType", "Android");
        DRCHttp.getInstance().doPost(SplashScreenActivity.this, "AppVersionQuery.do?_ChannelId=PBOP", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    Log.i("xhy", "sdfsdr: " + result.toString());
                    jsonObject = new JSONObject(result.toString());
                    // For example, an AppverName of "15" with oldVersion 14 passes the
                    // newer-version test below, while "14" does not and leaves navigation to the
                    // countdown.
                    int newVerson = Integer.parseInt(jsonObject.getString("AppverName"));
                    /**h5新版本号*/
                    DRCApplication.h5NewVersion = jsonObject.getString("H5verCode");
                    // The version tag is added only once: "index" with H5verCode "7" becomes
                    // "index?v=7", and later calls see "?v=" and leave it as it is.
                    if (!DRCApplication.BaseUrlIndex.contains("?v=")) {
                        DRCApplication.BaseUrlIndex = DRCApplication.BaseUrlIndex+"?v="+DRCApplication.h5NewVersion;
                    }
                    DRCApplication.newVersion = newVerson + "";//android最新版本
                    DRCApplication.newVersionName = jsonObject.getString("AppverCode");
                    if (newVerson > oldVersion) {
                        upDateInfo.setVersionName(jsonObject.getString("AppverCode"));
                        // Maps the server's AppverUpdate values 0, 1 and 2 to forced values "2",
                        // "0" and "1"; any other value leaves forced unchanged.
                        if ("0".equals(jsonObject.getString("AppverUpdate"))) {//不更新
                            upDateInfo.setForced("2");
                        } else if ("1".equals(jsonObject.getString("AppverUpdate"))) {//可选更新
                            upDateInfo.setForced("0");
                        } else if ("2".equals(jsonObject.getString("AppverUpdate"))) {//强制更新
                            upDateInfo.setForced("1");
                        }
                        // Reached only when the server version is higher; getApkUrl then takes
                        // over navigation by setting flag.
                        getApkUrl();
                    }
                } catch (JSONException e) {
                    /**h5默认旧版本号*/
                    if (!DRCApplication.BaseUrlIndex.contains("?v=")) {
                        // When the reply can't be parsed, the URL still gets a tag, here v=0.
                        DRCApplication.BaseUrlIndex = DRCApplication.BaseUrlIndex+"?v=0";
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object result) {
                /**h5默认旧版本号*/
                if (!DRCApplication.BaseUrlIndex.contains("?v=")) {
                    // A network error also adds v=0, shows a toast and leaves navigation to the
                    // countdown.
                    DRCApplication.BaseUrlIndex = DRCApplication.BaseUrlIndex+"?v=0";
                }
                ToastUtils.showToast(SplashScreenActivity.this,"网络状态异常");
            }
        });
    }

    private void getApkUrl() {
        // Set before the request goes out, so a countdown that ends while waiting for the APK URL
        // does not navigate on its own.
        flag = true;
        Map<String, String> params = new HashMap<>();
        params.put("OsType", "Android");
        DRCHttp.getInstance().doPost(SplashScreenActivity.this, "AppVersionUrlQuery.do?_ChannelId=PBOP", params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.toString());
                    if (!"".equals(jsonObject.getString("AppUrl")) || jsonObject.getString("AppUrl") != null) {
                        upDateInfo.setFilePath(jsonObject.getString("AppUrl"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // UpdateManagerUtil works from the gathered upDateInfo; when it calls updatePass,
                // the user goes to auto-login or to HomeActivity without the push extras.
                UpdateManagerUtil manager = new UpdateManagerUtil(SplashScreenActivity.this);
                manager.checkUpdate(upDateInfo, new UpdateManagerUtil.UpdateCallBack() {
                    @Override
                    public void updatePass() {
                        Boolean getState = false;
                        // Falls back to false when can_auto_login was never stored.
                        getState = (Boolean) SharedPreferenceUtil.get(SplashScreenActivity.this, "can_auto_login", false);
                        if (getState) {
                            autoLogin(SplashScreenActivity.this);
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Object result) {
                // When the URL query fails, this navigates directly, whatever flag is set to.
                switchTo();
            }
        });
    }
}
