/*
 * Runs a WebView home page and registers this fragment with it as a JavaScript bridge named
 * "aldemex". The page calls the bridge to open native screens, take or crop photos, run ID-card
 * OCR or send POST requests. Results go back by loading "javascript:" URLs that call page
 * functions such as csiiCallBack_val or csii_callBack_pass. Before most native actions, the
 * session cookie held by DRCApplication is copied into OkHttpClientManager, DRCHttp and the
 * WebView CookieManager so that both network stacks send one session. Activity results are routed
 * by request code in onActivityResult. The back key depends on flagBack, which the page sets.
 */
package com.action.maintab;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.lorreren.android.FMAgent;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;
import com.melvitix.core.interf.OnTimeOutListener;
import com.melvitix.core.interf.UIInterface;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.util.Util;
import com.evrilia.aldemex.activity.AccountActivity;
import com.evrilia.aldemex.activity.InfoCenterActivity;
import com.evrilia.aldemex.activity.MainActivity;
import com.evrilia.aldemex.activity.PwdDeleteCardActivity;
import com.evrilia.aldemex.activity.PwdHalfActivity;
import com.evrilia.aldemex.activity.PwdSettingActivity;
import com.evrilia.aldemex.activity.SmallMoneyActivity;
import com.evrilia.aldemex.activity.newui.HomeActivity;
import com.evrilia.aldemex.activity.newui.ResetPasswordActivity;
import com.evrilia.aldemex.base.DRCFragment;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.ocr.FileUtil;
import com.melvitix.aldemex.util.DataCleanManager;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.ImageCompressUtils;
import com.evrilia.aldemex.util.JSONUtil;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;
import com.evrilia.aldemex.util.update.UpDateInfo;
import com.evrilia.aldemex.util.update.UpdateManagerUtil;
import com.google.gson.Gson;
import com.vlife.mobile.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 界面
 *
 */
public class TwoFragment extends DRCFragment {
    /**
     * Request codes for the gallery pick, the camera capture and the system crop. The inner switch
     * of onActivityResult dispatches on them, and the crop result is read back from uritempFile.
     */
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;
    /**
     * Assigned only in initCustomViews and destroyed in onDetach. Every bridge method and every
     * result handler dereferences it, so none of them may run before initCustomViews or after
     * onDetach.
     */
    private CSIIWebView mCSIIWebView;
    // the page shown (set as it starts loading); the bridge answers only the app's own pages
    private volatile String pageUrl = "";
    /**
     * Capture target under the external storage root. choseHeadImageFromCameraCapture hands it to
     * the camera, and the CODE_CAMERA_REQUEST branch reopens the same file for cropping.
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    /**
     * Static and not final, so every instance shares these sizes. cropRawPhoto sends them as
     * outputX and outputY, giving a 600 by 600 square crop together with the 1:1 aspect.
     */
    private static int output_X = 600;                                    //   截取输出图像宽度
    private static int output_Y = 600;                                     //  截取输出图像高度
    /**
     * Request code for the compress-and-upload path in onActivityResult. The handler also compares
     * flag against this value before hiding the mask and calling postPic.
     */
    private static final int FRONT = 999;
    /**
     * Last compressed ID photo. The FRONT case writes it on a worker thread and the camera result
     * writes it on the main thread.
     */
    private Bitmap bitmapPic;
    /**
     * Request code used by goToSecurity. Its result must carry a "pwd" extra, which is passed to
     * the page's csii_callBack_pass.
     */
    private static final int PWD = 111;
    /**
     * Request code used by goToInfoCenter. Any result except RESULT_CANCELED reloads the index
     * page.
     */
    private static final int INFOCENTER = 4444;
    // 裁剪输出图片文件
    private Uri uritempFile;

    /**
     * 双击退出应用
     */
    private long mExitTime;
    /**
     * One code serves both ID-card sides. The side is recovered from the content-type extra that
     * CameraActivity returns, not from the request code.
     */
    private final static int REQUEST_CODE_CAMERA = 102;
    /**
     * Set only from the page through goH5Back. While it is true, the next back key goes to the
     * page's csiiCallBack_goback instead of the double-press exit, and that press resets it to
     * false.
     */
    public boolean flagBack = false;
    /**
     * Decoded on a worker thread in the FRONT case. It starts empty.
     */
    private String front_path = "";
    /**
     * Built once in initCustomViews and reused by alertText for every error dialog.
     */
    private AlertDialog.Builder alertDialog;
    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    private int flag = 0;
    /**
     * Base64 text of the latest compressed ID photo. postPic sends it as Base64Img, and both
     * postPic and recIDCard hand it to csiiCallBack_img.
     */
    private String front_data = "";
    /**
     * Base64 text of the cropped avatar. It is set only after a crop result decodes successfully,
     * and getHeadData64 exposes it.
     */
    private String headData64 = "";
    /**
     * Re-applies the application cookie on every resume, so a session changed while another
     * activity was on top reaches the HTTP client and the WebView before the page makes its next
     * request.
     */
    @Override
    public void onResume() {
        super.onResume();
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
    }

    /**
     * When the fragment becomes visible again, the index page is reloaded, which discards whatever
     * page state was showing. Both load callbacks are empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mCSIIWebView.loadUrl(DRCApplication.BaseUrlIndex, new OnLoadUrlFinishListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Empties the WebView and detaches it from its parent before calling destroy. The try block
     * catches any exception, so super.onDetach still runs.
     */
    @Override
    public void onDetach() {

        try {
            if (mCSIIWebView != null) {
                mCSIIWebView.removeAllViews();
                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent()).removeView(mCSIIWebView);
                }
                mCSIIWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    /**
     * The layout must contain R.id.web_view as a CSIIWebView, because initCustomViews casts it
     * without a check.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    /**
     * Prepares the view side. It hides the native header, finds the WebView, tightens its settings
     * and starts the OCR token request that recIDCard needs.
     */
    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        alertDialog = new AlertDialog.Builder(getActivity());
        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view);
        // setMixedContentMode exists only from API 21. With NEVER_ALLOW, an https page cannot load
        // http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Pins the text zoom at 100 percent, so the system font-size setting does not rescale the
        // page layout.
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        // Registers a timeout listener with an empty body, so a timeout raised by the host
        // activity takes no action from this screen.
        activity.setOnTimeOutListener(new OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dialog) {
            }
        });
        // Lets the web layer show or hide the native back button and set the title text, although
        // the header itself stays hidden from the line above.
        mCSIIWebView.setUiInterface(new UIInterface() {
            // 隐藏返回键
            @Override
            public void HideBackButton() {
                getBackIv().setVisibility(View.GONE);
            }

            // 显示返回键
            @Override
            public void ShowBackButton() {
                getBackIv().setVisibility(View.VISIBLE);
            }

            // 设置标题栏标题
            @Override
            public void SetTitle(String title) {

                getTitleTv().setText(title);
            }
        });
        // Starts the asynchronous token request now. hasGotToken becomes true only when it
        // succeeds.
        initAccessTokenWithAkSk();
    }

    /**
     * The order of steps matters here. JavaScript is enabled and the bridge is registered before
     * any page loads, and the cookie is synced before loadUrl so that the first request for the
     * index already carries the session.
     */
    @Override
    public void initDatas(Bundle savedInstanceState) {
        super.initDatas(savedInstanceState);

        mCSIIWebView.getSettings().setJavaScriptEnabled(true);

        // Every public @JavascriptInterface method of this fragment becomes callable from the page
        // as aldemex.methodName.
        mCSIIWebView.addJavascriptInterface(this, "aldemex");
        // Replaces the WebView client only to record each URL as it starts loading. getAppCookie
        // and downloadApk check that URL with Util.isOwnPage.
        mCSIIWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
            }
        });
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.loadUrl(DRCApplication.BaseUrlIndex, new OnLoadUrlFinishListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
        // Calls the page's csiiCallBack_flag right after the index load has been requested.
        mCSIIWebView.loadUrl("javascript:csiiCallBack_flag()");
        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
    }

    /**
     * Stores the page's answer for the next back key and returns the argument unchanged.
     */
    @JavascriptInterface
    public boolean goH5Back(boolean flag) {
        flagBack = flag;
        return flag;
    }

    /**
     * 销毁WebView
     */
    private void destoryWeb() {
        mCSIIWebView.clearCache(true);
        mCSIIWebView.clearHistory();
        getDRCActivity().finish();
    }

    /**
     * For the back key, it first calls the page's csiiCallBack_flag and then reads flagBack. The
     * decision therefore uses the value the page last stored through goH5Back. If that value is
     * true, the cookie is refreshed from Network and the page's goback callback runs. Otherwise
     * the double-press exit is used. Other keys go straight to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == keyCode)) {
            mCSIIWebView.loadUrl("javascript:csiiCallBack_flag()");
            mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
            if (flagBack) {
                OkHttpClientManager.cookie = Network.getInstance(getActivity()).getCookie();
                syncCookie();
                mCSIIWebView.loadUrl("javascript:csiiCallBack_goback()");
                mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                flagBack = false;
                return false;
            } else {
                clickTwoFinish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void noticeReceiver(BaseActivity baseActivity, String action, String data, ObserverCallback callback) {

    }

    // 身份证识别
    @JavascriptInterface
    public void goToIdentityAuth(int type) {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
            if (type == 1) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN,
                        OCR.getInstance().getLicense());
                intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                        true);
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else if (type == 2) {
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                        FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath());
                intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN,
                        OCR.getInstance().getLicense());
                intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                        true);
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                        CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
    }

    /**
     * Opens the account screen without expecting a result, after pushing the cookie to both the
     * native client and the WebView.
     */
    @JavascriptInterface
    public void goToAccount() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToSmallMoney() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
        Intent intent = new Intent(getActivity(), SmallMoneyActivity.class);
        startActivity(intent);
    }

    /**
     * Opens PwdDeleteCardActivity under PWD. onActivityResult then sends the returned password to
     * the page.
     */
    @JavascriptInterface
    public void goToSecurity() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), PwdDeleteCardActivity.class);
        startActivityForResult(intent, PWD);
    }

    /**
     * ACTION_DIAL only fills in the number in the dialer and places no call, so no call permission
     * is needed. The phone text is appended to "tel:" unchanged.
     */
    @JavascriptInterface
    public void goToCall(String phone) {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the tab-host change is posted to the
     * UI thread. The instanceof check skips hosts that are not MainActivity.
     */
    @JavascriptInterface
    public void hideMainTabHost() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof MainActivity) { // BizWebActivity (gotoTwoFragment) has no tab host
                    ((MainActivity) getActivity()).hideMainTabHost();
                }
            }
        });

    }

    @JavascriptInterface
    public void showMainTabHost() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() instanceof MainActivity) { // BizWebActivity (gotoTwoFragment) has no tab host
                    ((MainActivity) getActivity()).showMainTabHost();
                }
            }
        });
    }

    /**
     * Only logs the value. No state changes.
     */
    @JavascriptInterface
    public void showMainTabTime(String showtime) {
        Log.d("showtime", "----" + showtime);
    }


    /**
     * Started for a result so that returning from the info center reloads the index page, through
     * the INFOCENTER case.
     */
    @JavascriptInterface
    public void goToInfoCenter() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
        Intent intent = new Intent(getActivity(), InfoCenterActivity.class);
        startActivityForResult(intent, INFOCENTER);
    }

    @JavascriptInterface
    public String getCityName() {
        return DRCApplication.cityName;
    }

    /**
     * Returns the session cookie only while the recorded page URL passes Util.isOwnPage. Any other
     * page gets an empty string.
     */
    @JavascriptInterface
    public String getAppCookie() {
        return Util.isOwnPage(pageUrl) ? DRCApplication.cookie : "";
    }

    /**
     * Returns the text size reported by DataCleanManager. Any exception is turned into a fixed
     * failure message, so the page always receives a string.
     */
    @JavascriptInterface
    public String getTotalCacheSize() {
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            cacheSize = "获取缓存失败";
        }
        return cacheSize;

    }

    /**
     * Passes DataCleanManager's result straight back to the page.
     */
    @JavascriptInterface
    public boolean clearCache() {
        return DataCleanManager.clearCache(getActivity());

    }

    /**
     * @return 创建图片文件路径
     */
    private String getPhotoPath() {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String sdCardDir = Environment.getExternalStorageDirectory() + "/evrilia/auth/";
                File dirFile = new File(sdCardDir);  //目录转化成文件夹
                if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
                    dirFile.mkdirs();
                }                            //文件夹有啦
                //按照毫秒为单位来命名，防止相同名称的文件发生覆盖
                path = sdCardDir + System.currentTimeMillis() + ".jpg";
                return path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        path = "";
        return path;
    }

    /**
     * 网络请求 发送图片
     */
    private void postPic() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Base64Img", front_data);
        DRCHttp.getInstance().doPost(activity, "GraphicRecognition.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                String _RejCode = "111";
                Map locamap = new HashMap<>();
                Gson g = new Gson();
                try {
                    JSONObject jsonO = new JSONObject(response.toString());
                    if (!"000000".equals(JSONUtil.getString(jsonO, "_RejCode"))) {
                        ToastUtils.showToast(getActivity(), JSONUtil.getString(jsonO, "_RejMsg"));
                        return;
                    }
                    locamap.put("Nation", jsonO.getString("Nation"));
                    locamap.put("Type", jsonO.getString("Type"));
                    locamap.put("Address", jsonO.getString("Address"));
                    locamap.put("ValidPeriod", jsonO.getString("ValidPeriod"));
                    locamap.put("Sex", jsonO.getString("Sex"));
                    locamap.put("Idnum", jsonO.getString("Idnum"));
                    locamap.put("Birthday", jsonO.getString("Birthday"));
                    locamap.put("IssuingAuthority", jsonO.getString("IssuingAuthority"));
                    locamap.put("Name", jsonO.getString("Name"));

                    // Rebuilding from the map passes only these nine fields to the page, not the
                    // whole response.
                    JSONObject jsonObject = new JSONObject(locamap);

                    _RejCode = jsonO.getString("_RejCode");

                    OkHttpClientManager.cookie = Network.getInstance(getActivity()).getCookie();
                    syncCookie();
                    // JSONObject.quote turns the JSON text into an escaped string literal, so the
                    // page receives a string, not an object. For example, {"Name":"A"} arrives as
                    // "{\"Name\":\"A\"}".
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_val(" + JSONObject.quote(jsonObject.toString()) + ")");
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_img('" + front_data + "')");
                    mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if ("000000".equals(_RejCode)) {
                    Toast.makeText(getActivity(), "成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object response) {
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(response.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs in two passes. The first switch handles FRONT and PWD, but only for RESULT_OK. After
     * that, RESULT_CANCELED only calls the page's csiiCallBack_error, and every other result code,
     * RESULT_OK included, goes through the second switch and the camera, gallery and crop
     * branches. For example, PWD with RESULT_OK is handled in the first switch and then matches
     * nothing in the later branches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FRONT:
                    activity.showMaskDialog();
                    // Decoding and compressing the file happen off the UI thread. The message
                    // sends the work back to the handler, which hides the mask and calls postPic
                    // on the handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            bitmapPic = ImageCompressUtils.compressBitmap(BitmapFactory.decodeFile(front_path));
                            front_data = ImageCompressUtils.bitmapToString(bitmapPic, 100);
                            Message msg = new Message();
                            msg.obj = bitmapPic;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case PWD:
                    // The caller must return an Intent with extras. An empty password shows a
                    // toast instead of calling the page.
                    Bundle budle = data.getExtras();
                    String pwd = budle.getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
                    syncCookie();
                    if (!"".equals(pwd)) {
                        mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + pwd + "')");
                        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);

                    } else {
                        ToastUtils.showToast(getActivity(), "未获取到密码");
                    }
                    break;
                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mCSIIWebView.loadUrl("javascript:csiiCallBack_error()");
        } else {

            switch (requestCode) {
                case INFOCENTER:
                    mCSIIWebView.loadUrl(DRCApplication.BaseUrlIndex);
                    break;
                // Results from goToPwdSetting (555), goToPwdDelete (666) and goToPwdHalf (777).
                // Unlike PWD, these skip syncCookie and ignore an empty password without a
                // message.
                case 555:
                    Bundle budle = data.getExtras();
                    String pwd = budle.getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
                    if (!"".equals(pwd)) {
                        mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + pwd + "')");
                        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                    }
                    break;
                case 666:
                    budle = data.getExtras();
                    pwd = budle.getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
                    if (!"".equals(pwd)) {
                        mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + pwd + "')");
                        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                    }
                    break;
                case 777:
                    budle = data.getExtras();
                    pwd = budle.getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
                    if (!"".equals(pwd)) {
                        mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + pwd + "')");
                        mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                    }
                    break;
                default:
                    break;
            }

            // The photo is read back from the same save file that goToIdentityAuth passed to the
            // camera. The compressed copy fills front_data for the page, while OCR reads the
            // original file. A missing or unknown content type means no recognition runs.
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                        String filePath = FileUtil.getSaveFile(getActivity().getApplicationContext()).getAbsolutePath();
                        bitmapPic = ImageCompressUtils.compressBitmaphigh(BitmapFactory.decodeFile(filePath));
                        front_data = ImageCompressUtils.bitmapToString(bitmapPic, 100);
                        if (!TextUtils.isEmpty(contentType)) {
                            if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                                recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                            } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                                recIDCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                            }
                        }
                    }
                }
            } else {
                switch (requestCode) {
                    // The picked image URI goes straight to the system crop.
                    case CODE_GALLERY_REQUEST:           //   调用相册返回照片是调用
                        cropRawPhoto(data.getData());
                        break;
                    // Reopens the file the camera was asked to write. The check repeats the one in
                    // choseHeadImageFromCameraCapture because storage may have been unmounted in
                    // the meantime.
                    case CODE_CAMERA_REQUEST:
                        if (hasSdcard()) {
                            File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
//                     对原图片进行裁剪
                            cropRawPhoto(Uri.fromFile(tempFile));
                        } else {
                            Toast.makeText(getActivity(), "没有SDCard!", Toast.LENGTH_LONG).show();
                        }
                        break;
                    // Reads the crop from uritempFile, which cropRawPhoto set, rather than from
                    // the result Intent. If the file does not decode, nothing is sent to the page.
                    case CODE_RESULT_REQUEST:
                        //    设置图片
                        if (data != null) {
                            Bitmap bitmap = ImageCompressUtils.decodeUri(getActivity(), uritempFile);
                            if (bitmap == null) {
                                break;
                            }

                            headData64 = ImageCompressUtils.bitmapToString(bitmap, 100);
                            OkHttpClientManager.cookie = DRCApplication.cookie;
                            DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
                            mCSIIWebView.loadUrl("javascript:csiiCallBack_avatarImg('" + headData64 + "')");
                            mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 调用相机拍照
     */
    @JavascriptInterface
    public void choseHeadImageFromCameraCapture() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }

        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    /**
     * 调用本机中图片集
     */
    @JavascriptInterface
    public void choseHeadImageFromGallery() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }


    /**
     * Not exposed to the page. It returns an empty string until a crop has succeeded.
     */
    public String getHeadData64() {
        return headData64;
    }

    /**
     * True only when the state is exactly MEDIA_MOUNTED. A read-only mount returns false.
     */
    @JavascriptInterface
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop, scaled to output_X by output_Y and written as
     * JPEG to small.jpg under the external storage root. That URI is stored in uritempFile for the
     * CODE_RESULT_REQUEST branch.
     */
    @JavascriptInterface
    public void cropRawPhoto(Uri uri) {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }


    /**
     * Writes the "data" bitmap extra to Ask/okkk.jpg under external storage as PNG. PNG is
     * lossless, so the quality value of 90 has no effect. If the file cannot be opened, the
     * exception is only logged.
     */
    @JavascriptInterface
    public void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File nf = new File(Environment.getExternalStorageDirectory() + "/Ask");
            nf.mkdir();
            File f = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
            FileOutputStream out;
            try {
                out = new FileOutputStream(f);

                photo.compress(Bitmap.CompressFormat.PNG, 90, out);

                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回到登陆页面
     */
    @JavascriptInterface
    public void goToLogin() {
        Constant.isLogin = false;
        DRCApplication.cancelAutoLogin();
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Same destination as goToForgetPwd, but without the cookie sync.
     */
    @JavascriptInterface
    public void goToForget() {
        Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到忘记登录密码
     */
    @JavascriptInterface
    public void goToForgetPwd() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到MainActivity
     */
    @JavascriptInterface
    public void qrcodeFinish() {
        FMAgent.finish();
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * The phone number is passed on as the "phone" extra. The result comes back under 555.
     */
    @JavascriptInterface
    public void goToPwdSetting(String phone) {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), PwdSettingActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 555);
    }

    @JavascriptInterface
    public void goToPwdDelete() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), PwdDeleteCardActivity.class);
        startActivityForResult(intent, 666);
    }

    @JavascriptInterface
    public void goToPwdHalf() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(getActivity(), OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(getActivity(), PwdHalfActivity.class);
        startActivityForResult(intent, 777);
    }

    /**
     * Returns device details as a JSON object. EqmtVerCd is the SDK level as a JSON number, while
     * DeviceType is the string "1". Because the map is a HashMap, the key order in the output is
     * not fixed.
     */
    @JavascriptInterface
    public String getInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        map.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(getActivity()));
        map.put("EqmtVerCd", Build.VERSION.SDK_INT);
        map.put("DeviceType", "1");
        map.put("SourceIP", DeviceInfoUtils.getLocalIpAddress());
        return GsonUtils.gson.toJson(map);
    }

    //同步cookie
    private void syncCookie() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(DRCApplication.BaseUrlIndex, OkHttpClientManager.cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 获取版本信息
     */

    @JavascriptInterface
    public String getVersion() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("oldVersion", DeviceInfoUtils.getVersion());
        map.put("newVersion", DRCApplication.newVersionName);
        map.put("deviceType", "Android");
        return GsonUtils.gson.toJson(map);
    }

    /**
     * Uses a two-second window. mExitTime starts at 0, so the first press always shows the toast.
     * For example, with a first press at time t, a second press at t+1500 ms gives 1500 ≤ 2000 and
     * finishes the activity. A second press at t+2500 ms shows the toast again and restarts the
     * window.
     */
    public void clickTwoFinish() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 下载更新
     */
    @JavascriptInterface
    public void downloadApk(String url) {
        if (!Util.isOwnPage(pageUrl)) {
            return;
        }
        UpDateInfo upDateInfo = new UpDateInfo();
        upDateInfo.setVersionName(DRCApplication.newVersionName);
        upDateInfo.setForced("0");
        upDateInfo.setFilePath(url);
        UpdateManagerUtil manager = new UpdateManagerUtil(getActivity());
        manager.checkUpdate(upDateInfo, new UpdateManagerUtil.UpdateCallBack() {
            @Override
            public void updatePass() {
            }
        });
    }


    /**
     * Looks only at the first grant result and ignores requestCode. On a grant, it starts
     * license-based OCR token initialisation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 请求android.permission.READ_PHONE_STATE权限成功
            // 初始化授权方式
            initAccessToken();
        } else {
            // 请求android.permission.READ_PHONE_STATE权限失败
            // OCR初始化失败
            Toast.makeText(getActivity(), "需要android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 以license文件方式初始化
     */
    private void initAccessToken() {
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, getActivity());
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                String token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
                alertText("AK，SK方式获取token失败", error.getMessage());
            }
        }, getActivity(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * Posts to the UI thread, so callers on any thread can use it. Each call shows a new dialog
     * from the shared builder with the latest title and message.
     */
    private void alertText(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });

    }

    /**
     * Set to true by either token initialiser. It never returns to false.
     */
    private boolean hasGotToken = false;

    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getActivity(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    /**
     * 身份证识别解析结果
     */
    private void recIDCard(final String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        OCR.getInstance().recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    OkHttpClientManager.cookie = Network.getInstance(getActivity()).getCookie();
                    syncCookie();
                    if ("front".equals(idCardSide)) {
                        Map locamap = new HashMap<>();
                        locamap.put("Name", "" + result.getName());
                        locamap.put("Sex", result.getGender());
                        locamap.put("Nation", result.getEthnic());
                        locamap.put("Birthday", "" + result.getBirthday());
                        String idnum = result.getIdNumber().toString();
                        locamap.put("Idnum", idnum + "Q");
                        locamap.put("Address", result.getAddress());
                        JSONObject jsonObject = new JSONObject(locamap);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mCSIIWebView.loadUrl("javascript:csiiCallBack_val(" + JSONObject.quote(String.valueOf(jsonObject)) + ")");

                    } else if ("back".equals(idCardSide)) {
                        Map locamap = new HashMap<>();
                        locamap.put("IssuingAuthority", result.getIssueAuthority());
                        locamap.put("ValidPeriod", result.getSignDate() + "-" + result.getExpiryDate());
                        JSONObject jsonObject = new JSONObject(locamap);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mCSIIWebView.loadUrl("javascript:csiiCallBack_val(" + JSONObject.quote(String.valueOf(jsonObject)) + ")");

                    }
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_img('" + front_data + "')");
                    mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                }
            }

            // A recognition failure calls the page's error callback and shows the OCR message in a
            // dialog with an empty title.
            @Override
            public void onError(OCRError error) {
                mCSIIWebView.loadUrl("javascript:csiiCallBack_error()");
                alertText("", error.getMessage());
            }
        });
    }

    /**
     * Expects JSON of the form {"url":..., "callback_name":..., "data":{...}}. Each data value is
     * turned into a string with optString, so {"a":1} posts a="1". Both the success and the error
     * response go to the named page function as one quoted string. JSON that does not parse is
     * dropped without any callback.
     */
    @JavascriptInterface
    public void nativePost(String json) {
        String jsonString = json;
        Log.i("xhy", "sfsfsf445: " + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String url = jsonObject.optString("url");
            final String callback_name = jsonObject.optString("callback_name");
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            Map<String, String> param = new HashMap<>();
            Iterator<String> iterator = jsonObjectData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                param.put(key, jsonObjectData.optString(key));
            }
            // The cast requires the host activity to be a BaseActivity.
            DRCHttp.getInstance().doPost((BaseActivity) getActivity(), url, param, false, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object response) {
                    Log.i("xhy", "sfsfsf44: " + response.toString());
                    mCSIIWebView.loadUrl("javascript:" + callback_name + "(" + JSONObject.quote(response.toString()) + ")");
                    return;
                }

                @Override
                public void onError(Object response) {
                    Log.i("xhy", "sfsfsf44: " + response.toString());
                    mCSIIWebView.loadUrl("javascript:" + callback_name + "(" + JSONObject.quote(response.toString()) + ")");
                    return;
                }
            });

        } catch (JSONException e) {
            return;
        }
    }

    /**
     * 网络请求 获取密码时间戳
     */

    private void getTimeStamp(final CSIIWebView webview, final String pwd) {
        Map<String, String> param1 = new HashMap<>();
        param1.put("Type", "0");
        DRCHttp.getInstance().doPost((BaseActivity) getActivity(), ActionDo.GenTimeStamp, param1, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    String timestamp = jsonObject.optString("Timestamp");
                    Log.i("xhy", "timestamp: " + timestamp);
                    mCSIIWebView.evaluateJavascript("javascript:csii_enCodePwd('3','" + timestamp + "','" + pwd + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("xhy", "23rrr");
                            String newString = value.replace("\"", "");
                            mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + newString + "')");
                            mCSIIWebView.syncCookie(getActivity(), Constant.Ip, DRCApplication.cookie);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Object response) {
                Toast.makeText(DRCApplication.getContext(), "erro " + response.toString(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. It acts only when flag equals FRONT.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (flag) {
                case FRONT:
                    activity.hideMaskDialog();
                    postPic();//获取封装的数据添加到服务器
                    break;
            }

        }
    };

}
