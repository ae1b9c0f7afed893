/*
 * Hosts a web page in a WebView and registers this activity with the page's JavaScript as
 * "aldemex". Scripts can then open native screens, show dialogs, copy text, pick or crop photos,
 * read device info and get the session cookie. initCustomViews configures the view, sets the
 * header for a few known routes and loads the "url" extra. Native results go back to the page by
 * loading "javascript:" URLs from onActivityResult and network callbacks. Many bridge calls first
 * copy UserInfo.cookie into OkHttpClientManager.cookie and into the WebView's cookies, and
 * isRefreshView makes onResume reload the page once after another screen was opened.
 */
package com.melvitix.aldemex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrilia.aldemex.activity.PwdDeleteCardActivity;
import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.evrilia.aldemex.activity.splash.SplashScreenActivity;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.Event.SubmitInfoEvent;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.activity.bindcard.BindCardStepOneActivity;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.activity.login.LoginNewActivity;
import com.melvitix.aldemex.activity.login.ResetPasswordActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loandetail.LoanDetailNotApproval;
import com.melvitix.aldemex.activity.parkingspaceloan.loandetail.LoanDetailPrejudicationActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.InterviewWaitActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepOne;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepThree;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepTwo;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.PrequlitificationActivity;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.SignActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.DRCHttp;
import com.melvitix.aldemex.url.HttpUtil;
import com.melvitix.aldemex.util.DataCleanManager;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.melvitix.aldemex.util.DialogUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.melvitix.aldemex.view.DialogUtil;
import com.melvitix.aldemex.url.AddressUrl;
import com.google.gson.Gson;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebviewActivity extends DRCActivity implements View.OnClickListener, TraceFieldInterface {

    public NBSTraceUnit _nbs_trace;
    private CSIIWebView mCSIIWebView;
    /**
     * URL from the "url" intent extra: it is the first page loaded, and its host is one of the
     * hosts kept inside the WebView by shouldOverrideUrlLoading.
     */
    private String route;
    /** The page shown (set as it starts loading); only the app's own pages get the session cookie. */
    private volatile String pageUrl = "";
    private Bitmap bitmapPic;
    /**
     * Serves both as a handler message code and as an onActivityResult request code.
     * SIGN_REQUEST_CODE has the same value 10010, so SignActivity results are handled in the
     * APPLY_RESULT case.
     */
    private static final int APPLY_RESULT = 10010;
    private static final int LOAN_APPLYING = 10013;
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    /**
     * Request codes for the gallery picker, the camera capture and the crop screen, matched in
     * onActivityResult's second switch.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Width and height in pixels that cropRawPhoto passes to the crop intent as outputX and
     * outputY.
     */
    private static int output_X = 600;
    private static int output_Y = 600;
    private int flag = 0;
    /**
     * Request codes whose results carry a "pwd" extra; onActivityResult hands that password on to
     * the page through getTimeStamp.
     */
    public static final int PWDSETTING = 555;
    public static final int PWDDELETE = 666;
    public static final int PWDHALFENTER = 777;
    private static final int INFOCENTER = 4444;
    private static final int DIALOG_SHOW = 10011;
    private static final int DIALOG_DISSMIS = 10012;
    /**
     * Request code handled in onActivityResult's first switch, which runs only for RESULT_OK.
     */
    private static final int PWD = 111;
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Only read by checkTokenStatus; it starts as false.
     */
    private boolean hasGotToken = false;

    private String signText;

    /**
     * Same value as APPLY_RESULT, so initPermissions and onRequestPermissionsResult launch
     * SignActivity with a code that onActivityResult routes to the APPLY_RESULT case.
     */
    private static final int SIGN_REQUEST_CODE = 10010;

    private TextView tvTitle;

    //对话框
    //loading
    private Dialog hudDialog;
    /**
     * The last JSON string passed by goToParkingLoanDetail; parseApplyResult forwards it to the
     * next screen as the "json" extra.
     */
    private String jsonObj;
    private String ReviewStatus;
    /**
     * The Handler is created in a field initializer, so it is bound to the main looper. Bridge
     * methods and HttpUtil post to it, which moves dialog and parsing work onto the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case APPLY_RESULT:
                    String result = (String) msg.obj;
                    parseApplyResult(result);

                    break;
                case DIALOG_SHOW:
                    // Showing a dialog on a finishing activity can fail because its window may
                    // already be gone, so the show is skipped in that case.
                    if (!activity.isFinishing()) {
                        hudDialog.show();
                    }
                    break;
                case DIALOG_DISSMIS:
                    if (hudDialog != null) {
                        if (hudDialog.isShowing()) {
                            hudDialog.dismiss();
                        }
                    }
                    break;
                // HttpUtil delivers the response body of sendLoanApply's request here as a String
                // in msg.obj.
                case LOAN_APPLYING:
                    String jsonObject = (String) msg.obj;
                    parseLoanApply(jsonObject);
                    break;
                // Dismisses the mask dialog and then uploads front_data. FRONT is a compile-time
                // constant, so it can be referenced before its declaration.
                case FRONT:
                    hideMaskDialog();
                    postPic();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * front_data holds the Base64 image that postPic sends as "Base64Img". It must be filled
     * before a FRONT message arrives.
     */
    private String front_path = "";
    private static final int FRONT = 999;
    private String front_data = "";
    /**
     * Set when a bridge call starts another screen. onResume then re-syncs the cookie, reloads the
     * page once and clears the flag.
     */
    private boolean isRefreshView = false;


    @Override
    protected void initCustomViews(View rootView) {
        // The header bar starts hidden. The route checks at the end of this method make it visible
        // for specific pages.
        ImageView img_back = findViewById(R.id.drc_head_back);
        tvTitle = findViewById(R.id.drc_head_title);
        img_back.setOnClickListener(this);
        getHeadView().setVisibility(View.GONE);

        mCSIIWebView = (CSIIWebView) rootView.findViewById(R.id.main_web);
        Intent intent = getIntent();
        // route must be non-null: the route.equals checks below and Uri.parse(route) in
        // shouldOverrideUrlLoading both dereference it.
        route = intent.getStringExtra("url");

        //显示图片
        mCSIIWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page may not load http subresources.
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //设置页面文字大小禁止改变
        mCSIIWebView.getSettings().setTextZoom(100);

        //允许web使用本地缓存
        mCSIIWebView.setNativeCacheSwitch(true);

        //设置webview缓存模式
        mCSIIWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //允许js
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        // File access is enabled, and the next call registers this activity as window.aldemex.
        // From API 17 only methods marked @JavascriptInterface can be called from script, and
        // those calls run on a WebView background thread, not the UI thread.
        mCSIIWebView.getSettings().setAllowFileAccess(true);

        //添加供js调用的对象
        mCSIIWebView.addJavascriptInterface(this, "aldemex");

        //隐藏滚动条
        mCSIIWebView.setHorizontalScrollBarEnabled(false);
        mCSIIWebView.setVerticalScrollBarEnabled(false);

        //硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Uses a hardware layer from KitKat on and a software layer below that.
            mCSIIWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mCSIIWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        //给连接加入cookie
        OkHttpClientManager.cookie = UserInfo.cookie;

        // OkHttpClientManager.cookie was just set from the session, and the same cookie is now
        // pushed into the WebView for BASE_URL before the first loadUrl, so the first request
        // already carries it.
        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);

        // Loading dialog with a 60000 ms timeout. When it times out, a notice dialog appears whose
        // button calls progressClick, which returns immediately in this class.
        progressDialog = DialogUtils.getInstance().createLoadingDialog(activity, 60000, new DialogUtils.OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dialog) {
                DialogUtil.getCommonDialog(activity, "温馨提示", "请求超时", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressClick();
                    }
                }).show();
            }

        });
        mCSIIWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded when a load starts, so getAppCookie checks the page now loading. The
                // field is volatile because getAppCookie reads it on the bridge thread.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose host matches BASE_URL, BASE_URL_H5 or the first route load in this
                // view. Anything else, including URLs without a host such as tel:, goes to an
                // ACTION_VIEW intent. The method returns true in every case, so the WebView never
                // navigates on its own.
                String host = Uri.parse(url).getHost();
                if (host != null && (host.equals(Uri.parse(AddressUrl.BASE_URL).getHost())
                        || host.equals(Uri.parse(AddressUrl.BASE_URL_H5).getHost())
                        || host.equals(Uri.parse(route).getHost()))) {
                    view.loadUrl(url);//在当前的webview中跳转到新的url
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the scheme, the exception is logged and the link is
                        // dropped.
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                //证书出错时不继续加载
                handler.cancel();
            }
        });

        // The chrome client adds nothing beyond the default progress handling.
        mCSIIWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }
        });


        //初始化对话框
        hudDialog = DialogUtils.getInstance().createLoadingDialog(activity);
        // Logs the current thread name next to the main thread's name.
        LogUtil.e("Thread,initCustomViews", Thread.currentThread().getName() + ">>" + Looper.getMainLooper().getThread().getName());
        // Each of the two H5 pages under BASE_URL_H5 gets the header and the zoom settings of
        // setConfig. One fixed external page gets the header and a title only, and the fixed image
        // URL gets the header, a title and setConfig. Any other route keeps the header hidden.
        if (route.equals(AddressUrl.BASE_URL_H5 + "UserPrivacy.html")) {
            getHeadView().setVisibility(View.VISIBLE);
            setConfig();

        } else if (route.equals(AddressUrl.BASE_URL_H5 + "ServiceAgreement.html")) {

            getHeadView().setVisibility(View.VISIBLE);
            setConfig();

        } else if (route.equals("https://g.eqxiu.com/s/tjDb68Lk?eqrcode=1&share_level=1&from_user=20191114dd322b0f&from_id=ab196252-1&share_time=1574068995851")) {

            getHeadView().setVisibility(View.VISIBLE);
            tvTitle.setText("操作指引");
        } else if (route.equals("https://static-assets.example/source/ParkingLoan/prdintro.jpg")) {
            getHeadView().setVisibility(View.VISIBLE);
            tvTitle.setText("产品介绍");

            setConfig();
        }
        mCSIIWebView.loadUrl(route);
    }

    /**
     * Turns on pinch zoom with the on-screen controls hidden, plus a wide viewport and overview
     * mode, so content wider than the screen is scaled to fit.
     */
    private void setConfig() {
        mCSIIWebView.getSettings().setSupportZoom(true);
        mCSIIWebView.getSettings().setSupportMultipleWindows(true);
        mCSIIWebView.getSettings().setBuiltInZoomControls(true);
        mCSIIWebView.getSettings().setDisplayZoomControls(false);
        mCSIIWebView.getSettings().setUseWideViewPort(true);
        mCSIIWebView.getSettings().setLoadWithOverviewMode(true);
        mCSIIWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }


    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onStart() {
        //启动监控
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        // The monitoring agent is told about the start before super.onStart runs; onStop reports
        // the stop before super.onStop.
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies only after a bridge call started another screen. The cookie is re-synced before
        // reload so the reloaded page sees the current session.
        if(isRefreshView){
            mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
            mCSIIWebView.reload();
            isRefreshView =false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first runs the page's vkCallBack. When the script finishes, the callback on the UI
        // thread goes back in web history or finishes the activity, whatever the script returned.
        // super.onKeyDown is not called for back, so the callback alone decides.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            mCSIIWebView.evaluateJavascript("javascript:vkCallBack()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (mCSIIWebView.canGoBack()) {
                        mCSIIWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the "url" extra into route again.
     */
    private void initDatas() {

        String mNexturl = getIntent().getStringExtra("url");
        route = mNexturl;
    }

    @Override
    protected void onDestroy() {

        // The WebView is detached from its parent and has its history cleared before destroy().
        // Any exception on the way is logged so teardown continues.
        super.onDestroy();
        try {
            if (mCSIIWebView != null) {
                mCSIIWebView.removeAllViews();
                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent()).removeView(mCSIIWebView);
                }
                //清除历史记录
                mCSIIWebView.clearHistory();
                mCSIIWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        //停止监控
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Dismisses the HUD dialog so it is not left showing while the activity is stopped.
        if (hudDialog != null) {
            if (hudDialog.isShowing()) {
                hudDialog.dismiss();
            }
        }
    }

    @JavascriptInterface
    public void goToMakeToastWithMessage(String text) {
        ToastUtils.showToast(activity, text);
    }


    @JavascriptInterface
    public void goToSignature(String text) {
        // The text is kept in signText because the permission flow may continue later in
        // onRequestPermissionsResult, which reads it from there.
        signText = text;

        initPermissions();
    }

    /**
     * Storage permissions checked before SignActivity is opened.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<String> mPermissionList = new ArrayList<>();

    private void initPermissions() {
        // The list is cleared on each call so permissions granted since the last call are not
        // counted again.
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Requests the whole permissions array, not just the missing ones, under request code
            // 1, which onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            // Every permission is already granted, so SignActivity opens at once with the
            // signature text.
            Intent intent = new Intent(this, SignActivity.class);
            intent.putExtra("text", signText);

            startActivityForResult(intent, SIGN_REQUEST_CODE);
        }
    }

    /**
     * Collects signature results: the APPLY_RESULT case in onActivityResult stores each value
     * under its "key" extra, and signatureNext posts the whole object.
     */
    private JSONObject jsonObject = new JSONObject();

    /**
     * 产品详情--签字下一步
     */
    @JavascriptInterface
    public void signatureNext() {
        // Wraps the collected jsonObject in a SubmitInfoEvent, posts it on the default EventBus
        // and then shows a loading dialog.
        SubmitInfoEvent submitInfoEvent = new SubmitInfoEvent(activity);
        submitInfoEvent.setJsonObject(jsonObject);
        EventBus.getDefault().post(submitInfoEvent);
        Dialog loading = DialogUtils.loadingDialog(activity);
        if (loading != null) loading.show();
    }

    /**
     * 车位贷申请流程
     */
    @JavascriptInterface
    public void goToParkingLoan(String loanRate) {
        // loanRate from the page is passed through unchanged as the "json" extra. isRefreshView
        // makes the page reload when the user comes back.
        Intent intent = new Intent(activity, LoanApplyStepOne.class);
        intent.putExtra("json", loanRate);
        startActivity(intent);
        isRefreshView = true;
    }

    @JavascriptInterface
    public void goToIndex() {
        // Opens the splash screen and closes this page.
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        startActivity(intent);
        finish();
    }

    private Dialog progressDialog;

    @JavascriptInterface
    public void goToParkingLoanDetail(String json) {
        // The raw string is saved first so parseApplyResult can attach it as the "json" extra.
        jsonObj = json;
        parseApplyResult(json);
    }

    /**
     * Picks the next loan screen from the status fields and starts it with the "json" and "result"
     * extras; one status sends a request instead. For example, empty ReviewStatus,
     * DatacommitStatus 2320001002 and InterviewStatus 2330001003 open InterviewWaitActivity, and
     * JSON with none of these fields opens LoanApplyStepOne.
     */
    public void parseApplyResult(String json) {
        try {
            Intent intent = null;
            JSONObject jsonObject = new JSONObject(json);
            //贷款流水
            String loanJnlNo = jsonObject.optString("LoanJnlNo");
            //贷款实例Id
            String loanId = jsonObject.optString("LoanId");
            String batchId = jsonObject.optString("BatchId");
            String orderId = jsonObject.optString("OrderId");
            // The ids are stored on the UserInfo singleton before routing, so later screens and
            // sendLoanApply can read them. optString gives "" for missing keys.
            UserInfo.getUserInfo().setLoanId(loanId);
            UserInfo.getUserInfo().setBatchId(batchId);
            UserInfo.getUserInfo().setLoanJnlNo(loanJnlNo);
            UserInfo.getUserInfo().setInterviewOrderId(orderId);
            //申请状态
            String applyStatus = jsonObject.optString("ApplyStatus");
            //预审状态
            String prereviewStatus = jsonObject.optString("PrereviewStatus");
            //数据提交状态
            String datacommitStatus = jsonObject.optString("DatacommitStatus");
            //面签状态
            String interviewStatus = jsonObject.optString("InterviewStatus");

            ReviewStatus = jsonObject.optString("ReviewStatus");
            // A non-empty ReviewStatus other than the text "null" takes priority over every other
            // status field.
            if (!TextUtils.isEmpty(ReviewStatus) && !"null".equalsIgnoreCase(ReviewStatus)) {
                intent = new Intent(activity, LoanDetailPrejudicationActivity.class);
                intent.putExtra("ReviewStatus", ReviewStatus);
            } else {
                // && binds tighter than ||, so InterviewStatus 2330001008 selects
                // LoanApplyStepThree whatever DatacommitStatus is. The other three interview codes
                // need DatacommitStatus 2320001002.
                if ("2320001002".equals(datacommitStatus) && ("2330001001".equals(interviewStatus) || "2330001006".equals(interviewStatus)
                        || "2330001002".equals(interviewStatus)) || "2330001008".equals(interviewStatus)) {
                    intent = new Intent(activity, LoanApplyStepThree.class);
                } else if ("2320001002".equals(datacommitStatus) && ("2330001007".equals(interviewStatus) || "2330001003".equals(interviewStatus))) {
                    intent = new Intent(activity, InterviewWaitActivity.class);
                } else if ("2320001002".equals(datacommitStatus) && "2330001005".equals(interviewStatus)) {
                    // No screen is started here; the flow resumes in parseLoanApply when the
                    // LOAN_APPLYING message arrives.
                    sendLoanApply();
                    return;
                } else if ("2320001002".equals(datacommitStatus) && "2330001004".equals(interviewStatus)) {
                    //面签被拒
                    DialogUtil.showSingleDialog(activity, "面签被拒，请联系车位分期客户经理解决");

                } else {
                    // DatacommitStatus is checked before PrereviewStatus: code 2320001002 leads to
                    // step three, any other non-empty value to step two.
                    if (!TextUtils.isEmpty(datacommitStatus) && !"null".equalsIgnoreCase(datacommitStatus)) {
                        if ("2320001002".equals(datacommitStatus)) {
                            intent = new Intent(activity, LoanApplyStepThree.class);

                        } else {
                            intent = new Intent(activity, LoanApplyStepTwo.class);

                        }


                    } else {
                        // Used only when DatacommitStatus is empty or the text "null". 2310001001
                        // opens PrequlitificationActivity, 2310001002 opens step two and any other
                        // value opens LoanDetailNotApproval.
                        if (!TextUtils.isEmpty(prereviewStatus) && !"null".equalsIgnoreCase(prereviewStatus)) {
                            if ("2310001001".equals(prereviewStatus)) {
                                intent = new Intent(activity, PrequlitificationActivity.class);

                            } else if ("2310001002".equals(prereviewStatus)) {
                                intent = new Intent(activity, LoanApplyStepTwo.class);

                            } else {
                                intent = new Intent(activity, LoanDetailNotApproval.class);

                            }
                        } else {
                            intent = new Intent(activity, LoanApplyStepOne.class);
                        }
                    }
                }
            }
            // intent stays null for the send-apply branch and for the rejection dialog branch, so
            // neither starts a screen or sets the reload flag.
            if (intent != null) {
                intent.putExtra("json", jsonObj);


                // "result" carries the string parsed here, while "json" carries jsonObj, the last
                // value from goToParkingLoanDetail.
                intent.putExtra("result", json);

                startActivity(intent);
                isRefreshView = true;
            }
        } catch (JSONException e) {
            // Invalid JSON fails in the JSONObject constructor, before any UserInfo field is set,
            // so nothing changes and no screen opens.
            e.printStackTrace();
        }


    }

    /**
     * 发申请
     */
    private void sendLoanApply() {
        // Can be reached from a bridge thread through goToParkingLoanDetail, so the progress
        // dialog is shown through runOnUiThread.
        LogUtil.e("Thread", Thread.currentThread().getName() + ">>" + Looper.getMainLooper().getThread().getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

        JSONObject object = new JSONObject();
        try {
            object.put("LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo());
            // Sends {"LoanJnlNo": ...} using the value parseApplyResult just stored. HttpUtil
            // returns the response to the handler with what LOAN_APPLYING.
            HttpUtil.getUrlInfo(handler, AddressUrl.LOAN_APPLYING, object.toString(), LOAN_APPLYING);
        } catch (JSONException e) {
            e.printStackTrace();
            // The request was never sent, so the dialog is dismissed here; otherwise
            // parseLoanApply dismisses it.
            progressDialog.dismiss();
        }
    }

    private void parseLoanApply(String result) {

        try {
            // Runs on the main thread from the handler. "_RejCode" 000000 opens
            // LoanDetailPrejudicationActivity and closes this page; any other code shows "_RejMsg"
            // in a dialog.
            JSONObject jsonObject = new JSONObject(result);
            String _RejCode = jsonObject.optString("_RejCode");
            String _RejMsg = jsonObject.optString("_RejMsg");
            if (!"000000".equals(_RejCode)) {
                DialogUtil.showSingleDialog(activity, _RejMsg);
            } else {
                startActivity(new Intent(activity, LoanDetailPrejudicationActivity.class));
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block dismisses the progress dialog on success, on rejection and on
            // unparseable JSON alike.
            progressDialog.dismiss();
        }
    }

    /**
     * 产品详情  展示HUDview
     */
    @JavascriptInterface
    public void showHudview() {
        // Posts a message instead of showing the dialog directly, because bridge calls arrive off
        // the UI thread.
        Message msg = Message.obtain();
        msg.what = DIALOG_SHOW;
        handler.sendMessage(msg);
        LogUtil.e("Thread", Thread.currentThread().getName() + ">>" + Looper.getMainLooper().getThread().getName());
    }

    /**
     * 隐藏hudview
     */
    @JavascriptInterface
    public void hideHudview() {
        //隐藏Hudview
        Message msg = Message.obtain();
        // The handler dismisses the dialog only if it exists and is showing, so extra hide calls
        // do nothing.
        msg.what = DIALOG_DISSMIS;
        handler.sendMessage(msg);
    }


    /**
     * 返回按钮处理
     */
    @JavascriptInterface
    public void goBackNative() {
        // Closes the page without checking web history, unlike the header back button.
        finish();
    }

    @JavascriptInterface
    public void copyMessage(String copyInfo) {
        // The text is put on the clipboard before the check, so the string "undefined" is copied
        // too. Only the toast text differs between the two branches.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyInfo);
        if (copyInfo.equals("undefined")) {
            Toast.makeText(this, "暂无卡号", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void goToIdentityAuth(int ability) {
        // Refreshes the session cookie for OkHttp, DRCHttp and the WebView; the ability argument
        // is not read. Several bridge methods below repeat this three-step refresh.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
    }

    @JavascriptInterface
    public void goToAccount() {
        // Same refresh, except the last step uses the WebView's own syncCookie with
        // UserInfo.cookie instead of this class's syncCookie, which first wipes every cookie.
        OkHttpClientManager.cookie = UserInfo.cookie;

        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);

        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);

    }

    @JavascriptInterface
    public void goToSmallMoney() {
        // Only the cookie refresh, through the WebView's syncCookie.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);

    }

    @JavascriptInterface
    public void goToSecurity() {
        // Only the cookie refresh, through this class's syncCookie, which clears all WebView
        // cookies first.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
    }


    @JavascriptInterface
    public void goToCall(String phoneNumber) {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @JavascriptInterface
    public void showMainTabTime(String time) {
        // Only logs the time sent by the page.
        LogUtil.d("showtime", "----" + time);
    }

    @JavascriptInterface
    public void goToInfoCenter() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        // Only the cookie refresh, through the WebView's syncCookie.
        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
    }

    @JavascriptInterface
    public String getCityName() {
        // Returns the city name held on the application class to the calling script.
        return DRCApplication.cityName;
    }



    /**
     * 预留接口
     */
    @JavascriptInterface
    public void downloadApk(String url) {
    }

    @JavascriptInterface
    public String getCityCode() {
        // Returns the city code held on the application class to the calling script.
        return DRCApplication.cityCode;
    }

    @JavascriptInterface
    public String getAppCookie() {
        // Hands the cookie only to pages from the app's own hosts. For example, a pageUrl on
        // BASE_URL's host returns OkHttpClientManager.cookie, a page on another host returns "",
        // and the initial "" has no host so it also returns "".
        String host = Uri.parse(pageUrl).getHost();
        return host != null && (host.equals(Uri.parse(AddressUrl.BASE_URL).getHost())
                || host.equals(Uri.parse(AddressUrl.BASE_URL_H5).getHost())) ? OkHttpClientManager.cookie : "";
    }

    @JavascriptInterface
    public String getTotalCacheSize() {
        String result = "";
        try {
            // The script gets either the size text from DataCleanManager or, if that throws, a
            // fixed failure message, never an exception.
            result = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
            result = "获取缓存失败";
        }
        return result;

    }

    @JavascriptInterface
    public boolean clearCache() {
        // The "cleared" dialog is shown before clearing runs, and its button does nothing. The
        // returned boolean is DataCleanManager.clearCache's result.
        DialogUtil.getCommonDialog(activity, "", "缓存已清除", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
        return DataCleanManager.clearCache(this);
    }

    /**
     * 绑卡
     */
    @JavascriptInterface
    public void goToBindingBankCard() {
        // Opens the first bank-card binding step without waiting for a result.
        Intent intent = new Intent(activity, BindCardStepOneActivity.class);
        startActivity(intent);
    }

    /**
     * Returns "<external storage>/evrilia/auth/<millis>.jpg" after creating the directory; for
     * example, millis 1234 gives .../evrilia/auth/1234.jpg. It returns "" when storage is not
     * mounted or when building the path throws.
     */
    private String getPhotoPath() {
        // 首先保存图片
        String photoPath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                photoPath = Environment
                        .getExternalStorageDirectory()
                        + "/evrilia/auth/";
                File file = new File(photoPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                photoPath = photoPath + System.currentTimeMillis() + ".jpg";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return photoPath;
    }

    private void postPic() {
        Map<String, String> map = new HashMap<String, String>();
        // Posts front_data as "Base64Img" to GraphicRecognition.do with channel PBOP, through
        // DRCHttp.
        map.put("Base64Img", front_data);
        DRCHttp.getInstance().doPost(this, "GraphicRecognition.do?" + "_ChannelId=PBOP", map, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {

                // echoCode starts at "111" and is set to the server code only after all nine
                // fields were read. A missing field makes getString throw, and then the success
                // toast is skipped.
                String echoCode = "111";
                Map<String, String> map = new HashMap<String, String>();
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    // A non-success code shows "_RejMsg" and returns before anything is sent to
                    // the page.
                    if (!"000000".equals(JSONUtil.getString(jsonObject, "_RejCode"))) {
                        ToastUtils.showToast(WebviewActivity.this, JSONUtil.getString(jsonObject, "_RejMsg"));
                        return;
                    }
                    // getString throws on any missing key, so the page receives data only when the
                    // response holds all nine fields.
                    map.put("Nation", jsonObject.getString("Nation"));
                    map.put("Type", jsonObject.getString("Type"));
                    map.put("Address", jsonObject.getString("Address"));
                    map.put("ValidPeriod", jsonObject.getString("ValidPeriod"));
                    map.put("Sex", jsonObject.getString("Sex"));
                    map.put("Idnum", jsonObject.getString("Idnum"));
                    map.put("Birthday", jsonObject.getString("Birthday"));
                    map.put("IssuingAuthority", jsonObject.getString("IssuingAuthority"));
                    map.put("Name", jsonObject.getString("Name"));
                    JSONObject jsonObect = new JSONObject(map);
                    echoCode = jsonObject.getString("_RejCode");
                    // OkHttp takes the cookie held by Network, while the WebView is re-synced from
                    // UserInfo.cookie; these two sources may differ.
                    OkHttpClientManager.cookie = Network.getInstance(WebviewActivity.this).getCookie();
                    mCSIIWebView.syncCookie(WebviewActivity.this, AddressUrl.BASE_URL, UserInfo.cookie);
                    // The fields go to the page as one JSON string for csiiCallBack_val, and the
                    // uploaded image goes to csiiCallBack_img.
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_val('" + jsonObect + "')");
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_img('" + front_data + "')");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(echoCode)) {
                    Toast.makeText(WebviewActivity.this, "成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object object) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Any error shows the same "error" toast; the body is parsed only to log a parse
                // failure.
                Toast.makeText(WebviewActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cookie is refreshed for every result before any request code is checked.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // This first switch runs only for RESULT_OK and handles FRONT and PWD. The second switch
        // below handles the other codes, so no request code is handled twice.
        if (resultCode == Activity.RESULT_OK) {
            String pwd;
            switch (requestCode) {
                case FRONT:
                // For FRONT the mask dialog is shown; the handler's FRONT message later hides it
                // and uploads the image.
                showMaskDialog();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case PWD:
                // data must be non-null with extras: PWD results are read without a null check.
                pwd  = data.getExtras().getString("pwd");
                OkHttpClientManager.cookie = UserInfo.cookie;
                DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
                syncCookie();
                // An empty password shows a toast instead of being passed to the page.
                if (!"".equals(pwd)) {
                    getTimeStamp(pwd);
                } else {
                    ToastUtils.showToast(this, "未获取到密码");
                }

                break;
                default:
                    break;
            }

        }
        // A canceled result for any request code, including camera, crop and signature, calls the
        // page's csiiCallBack_error. Every other result code goes to the switch below.
        if (resultCode == Activity.RESULT_CANCELED) {
            mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);

            mCSIIWebView.loadUrl("javascript:csiiCallBack_error()");
        } else {
            // The password cases 555, 666 and 777 all read "pwd" from non-null extras and, if it
            // is not empty, pass it to the page. An empty value is skipped without a message.
            switch (requestCode) {
                case PWDSETTING:
                    String pwd = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = UserInfo.cookie;
                    DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
                    mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
                    if (!"".equals(pwd)) {
                        getTimeStamp(pwd);
                    }
                    break;
                case PWDDELETE:
                    String paYpwd = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = UserInfo.cookie;
                    DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
                    mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
                    if (!"".equals(paYpwd)) {
                        getTimeStamp(paYpwd);
                    }
                    break;
                case PWDHALFENTER:
                    String password = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = UserInfo.cookie;
                    DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
                    mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
                    if (!"".equals(password)) {
                        getTimeStamp(password);
                    }
                    break;
                case APPLY_RESULT:
                    // Signature results from SignActivity arrive here. The "viewBitmap" string is
                    // stored in jsonObject under "key" and sent to csii_callBack_signature.
                    String appResult = data.getStringExtra("viewBitmap");
                    String key = data.getStringExtra("key");
                    try {
                        // A null key makes put throw; that is logged, and the value is still sent
                        // to the page.
                        jsonObject.put(key, appResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mCSIIWebView.loadUrl("javascript:csii_callBack_signature('" + appResult + "')");

                    break;
                case CODE_GALLERY_REQUEST:
                    // The picked image's content Uri goes straight to the crop screen.
                    cropRawPhoto(data.getData());
                    break;
                case CODE_CAMERA_REQUEST:
                    if (hasSdcard()) {

                        // The path must match the EXTRA_OUTPUT file set in
                        // choseHeadImageFromCameraCapture, because the capture result is read back
                        // from that file.
                        cropRawPhoto(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME)));
                    } else {
                        Toast.makeText(this, "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Depends on uritempFile, which cropRawPhoto sets before it launches the crop
                    // screen. If decoding fails, headData64 stays "" and the page receives an
                    // empty string.
                    if (data != null) {
                        headData64 = "";
                        // The cropped file is read from uritempFile and converted to a string with
                        // ImageCompressUtils before csiiCallBack_avatarImg receives it.
                        Bitmap photo = ImageCompressUtils.decodeUri(this, uritempFile);
                        if (photo != null) {
                            headData64 = ImageCompressUtils.bitmapToString(photo, 100);
                        }
                        OkHttpClientManager.cookie = UserInfo.cookie;
                        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
                        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
                        //调用JS接口传递二进制流

                        mCSIIWebView.loadUrl("javascript:csiiCallBack_avatarImg('" + headData64 + "')");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @JavascriptInterface
    public void choseHeadImageFromCameraCapture() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // The result comes back as CODE_CAMERA_REQUEST, and onActivityResult then crops the file
        // at the same path.
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {


            // The output file is set only when storage is mounted; otherwise onActivityResult
            // shows the no-SD-card toast.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);

    }

    @JavascriptInterface
    public void choseHeadImageFromGallery() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型

        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intentFromGallery,
                CODE_GALLERY_REQUEST);
    }

    /**
     * headData64 keeps the last cropped avatar string for getHeadData64. uritempFile is where the
     * crop screen writes its output.
     */
    private String headData64 = "";
    private Uri uritempFile;

    public String getHeadData64() {
        return headData64;
    }


    /**
     * Only the MEDIA_MOUNTED state counts; read-only storage returns false.
     */
    @JavascriptInterface
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪原始的图片
     */
    @JavascriptInterface
    public void cropRawPhoto(Uri uri) {
        // The same three-step cookie refresh used by other bridge methods.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // Asks for a 1:1 crop at output_X by output_Y pixels, written as JPEG to small.jpg at the
        // external storage root.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);

        // The output Uri is stored in a field because onActivityResult reads the cropped file from
        // it under CODE_RESULT_REQUEST.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result comes back as CODE_RESULT_REQUEST in onActivityResult.
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    /**
     * 提取保存裁剪之后的图片数据
     */
    @JavascriptInterface
    public void setImageToHeadView(Intent intent) {
        // Saves the "data" bitmap from the intent extras into the Ask directory on external
        // storage; nothing happens when the intent has no extras.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            FileOutputStream b = null;
            File file = new File(Environment.getExternalStorageDirectory() + "/Ask");
            file.mkdir();
            File file1 = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk" + ".jpg");

            try {
                b = new FileOutputStream(file1);
                // The bitmap is written as PNG even though the file is named .jpg. PNG is
                // lossless, so the quality value 90 has no effect.
                photo.compress(Bitmap.CompressFormat.PNG, 90, b);
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Login-timeout dialog, created once and reused by goToLogin.
     */
    private Dialog dialog;

    @JavascriptInterface
    public void goToLogin() {
        // Created lazily on the first call; later calls reuse the same dialog, and the isShowing
        // check stops it from opening twice.
        if (dialog == null) {
            dialog = DialogUtil.getCommonDialog(activity, "温馨提示", "登录超时，请重新登录", null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this page, sends the "logout" notification through Controller and
                    // then opens the login screen.
                    finish();
                    Controller.sendNotification((BaseActivity) activity, "logout", "", null);
                    Intent intent = new Intent(activity, LoginNewActivity.class);
                    startActivity(intent);
                }
            });
        }
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @JavascriptInterface
    public void goToLogout() {
        // Closes the page and sends the "logout" notification without opening the login screen.
        finish();
        Controller.sendNotification(this, "logout", "", null);

    }


    @JavascriptInterface
    public void goToForget() {
        // Opens the password reset screen and closes this page; goToForgetPwd below keeps the page
        // open and refreshes the cookie first.
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
        finish();
    }

    @JavascriptInterface
    public void goToForgetPwd() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }


    @JavascriptInterface
    public void qrcodeFinish() {
        // finish() only marks the activity to close, so the cookie refresh and startActivity after
        // it still run.
        finish();
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void newVersionFlag() {
        // Closes this page and opens HomePageActivity without a cookie refresh.
        finish();
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToPwdSetting(String isMobile) {
        // Only the cookie refresh; isMobile is not read and no screen is started.
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
    }

    @JavascriptInterface
    public void goToPwdDelete() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // The PWDDELETE result carries "pwd", which onActivityResult sends to the page through
        // getTimeStamp.
        Intent intent = new Intent(this, PwdDeleteCardActivity.class);
        startActivityForResult(intent, PWDDELETE);
    }

    @JavascriptInterface
    public void goToPwdHalf() {
        OkHttpClientManager.cookie = UserInfo.cookie;
        DRCHttp.getInstance().addCookieParams(this, OkHttpClientManager.cookie);
        syncCookie();
        // The PWDHALFENTER result is handled the same way as PWDDELETE.
        Intent intent = new Intent(this, PwdHalfActivity.class);
        startActivityForResult(intent, PWDHALFENTER);
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        // Returns a JSON object with EqmtModel, EqmtIdNo, EqmtVerCd (the SDK level as a number),
        // DeviceType "1" and SourceIP. Because a HashMap is used, the key order in the output is
        // not fixed.
        Map<String, Object> map = new HashMap<>();
        //设备型号
        map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        //设备唯一ID
        map.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this));
        //设备平台版本号
        map.put("EqmtVerCd", android.os.Build.VERSION.SDK_INT);
        map.put("DeviceType", "1");
        //手机IP地址
        map.put("SourceIP", DeviceInfoUtils.getLocalIpAddress());
        Gson gson = new Gson();
        return gson.toJson(map);
    }

    /**
     * Wipes every WebView cookie, session and persistent, then sets only
     * OkHttpClientManager.cookie for BASE_URL, so cookies for other hosts are lost. Callers assign
     * OkHttpClientManager.cookie first, which is why that assignment comes before each call.
     */
    public void syncCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        android.webkit.CookieManager.getInstance().setAcceptCookie(true);
        // The cookies are removed before the new one is set; setting it first would let
        // removeAllCookie delete it too.
        cookieManager.removeSessionCookie();// 移除
        cookieManager.removeAllCookie();// 移除
        cookieManager.setCookie(AddressUrl.BASE_URL, OkHttpClientManager.cookie);
        CookieSyncManager.getInstance().sync();
    }

    @JavascriptInterface
    public String getVersion() {
        Map<String, String> map = new HashMap<>();
        // oldVersion comes from DeviceInfoUtils, and newVersion is the fixed string "11".
        map.put("oldVersion", DeviceInfoUtils.getVersion());
        map.put("newVersion", "11");
        map.put("deviceType", "Android");
        Gson gson = new Gson();
        return gson.toJson(map);
    }


    /**
     * 获取权限回调
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only request code 1 from initPermissions. A grant result of -1 means denied; the
        // != 0 test adds nothing to that.
        if (requestCode == 1) {
            boolean hasPermissionDismiss = false;//有权限是否没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0 && grantResults[i] == -1) {
                    //有权限没有通过，请求失败
                    hasPermissionDismiss = true;
                }
            }
            // An empty grantResults, which Android passes when the request is interrupted, leaves
            // the flag false and opens SignActivity.
            if (hasPermissionDismiss) {
                ToastUtils.showToast(activity, "请允许开启内存存储权限");
            } else {
                // Same launch as in initPermissions, using the signText saved by goToSignature.
                Intent intent = new Intent(this, SignActivity.class);
                intent.putExtra("text", signText);

                startActivityForResult(intent, SIGN_REQUEST_CODE);
            }
        }
    }


    private void initAccessToken() {

    }

    private void initAccessTokenWithAkSk() {

    }

    /**
     * 获取token成功之后才可识别
     */
    private boolean checkTokenStatus() {
        // Shows a toast when no token has been obtained and returns the flag either way.
        if (!hasGotToken) {
            Toast.makeText(this, "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    private void recIDCard(String idCardSide, String filePath) {

    }


    /**
     * 把返回的密码传给H5
     */
    private void getTimeStamp(String pwd) {
        // Re-syncs the WebView cookie, then passes pwd to the page's csii_callBack_pass.
        mCSIIWebView.syncCookie(this, AddressUrl.BASE_URL, UserInfo.cookie);
        mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + pwd + "')");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState){
       // Reports the post-create event to the monitoring agent before the superclass runs.
       NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
    
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume(){
       // Reports the post-resume event to the monitoring agent before the superclass runs.
       NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
    
        super.onPostResume();
    }

    @Override
    public void onClick(View v) {
        // Click handling is wrapped in the monitoring agent's enter and exit calls. The header
        // back arrow goes back in web history while possible and otherwise finishes the activity.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.drc_head_back:
                if (mCSIIWebView != null && mCSIIWebView.canGoBack()) {

                    mCSIIWebView.goBack();
                } else {
                    finish();

                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public int getCustomLayoutId() {
        // Layout inflated by the base activity; it contains main_web and the header views.
        return R.layout.activity_webview;
    }

    /**
     * Called from the timeout dialog's button.
     */
    protected void progressClick() {
        return;
    }

    @JavascriptInterface
    public boolean goH5Back(boolean back) {
        return back;
    }

    @JavascriptInterface
    public boolean goWebBack(boolean back) {
        return back;
    }
}
