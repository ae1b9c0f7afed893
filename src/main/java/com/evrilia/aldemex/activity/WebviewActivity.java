/*
 * Hosts a web page in a CSIIWebView and registers this activity as the JavaScript bridge
 * "aldemex", so the page can open native screens, start camera, gallery, crop and ID-card OCR
 * flows, and read device, version, city and cookie data. Native results come back through
 * onActivityResult or network and OCR callbacks, and are pushed to the page by loading javascript:
 * URLs that call csiiCallBack_* functions. Most bridge methods first copy DRCApplication.cookie
 * into OkHttpClientManager.cookie and run syncCookie, so native requests and the page share one
 * session. pageUrl, updated as each page starts loading, limits getAppCookie and downloadApk to
 * the app's own pages.
 */
package com.evrilia.aldemex.activity;

import android.content.ClipboardManager;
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

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.util.Util;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.activity.newui.ResetPasswordActivity;
import com.evrilia.aldemex.base.DRCActivity;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends DRCActivity {


    // 用来标识请求照相功能的activity
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    // 用来标识请求gallery的activity
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    // 用来标识请求裁剪图片后的activity
    private static final int CODE_RESULT_REQUEST = 0xa2;
    // 功能：实现从调用手机相机拍照及从图库获取图片作为头像并进行裁剪。
    private String front_path = "";
    /**
     * Request code whose OK result decodes front_path on a worker thread; the same value is what
     * the handler compares flag against before it posts the image.
     */
    private static final int FRONT = 999;
    /**
     * Request code used by goToSecurity; an OK result carries a "pwd" extra that, when non-empty,
     * is encrypted by the page through getTimeStamp, and an empty one produces a toast instead.
     */
    private static final int PWD = 111;
    /**
     * Request code for the info center; any non-cancel return reloads DRCApplication.BaseUrlIndex
     * in the web view.
     */
    private static final int INFOCENTER = 4444;
    /**
     * Read by the handler: only when it equals FRONT does a delivered message hide the mask dialog
     * and call postPic.
     */
    private int flag = 0;
    // web view
    private CSIIWebView mCSIIWebView;
    // route
    private String route;
    // the page shown (set as it starts loading); the bridge answers only the app's own pages
    private volatile String pageUrl = "";
    // image file name
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    // camera request code
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Pixel width and height requested from the crop screen; with the 1:1 aspect set in
     * cropRawPhoto, the avatar comes back as a 600 by 600 square.
     */
    private static int output_X = 600;
    private static int output_Y = 600;
    /**
     * Target file for the crop screen, set in cropRawPhoto and decoded when CODE_RESULT_REQUEST
     * returns, so a crop result can only be read after cropRawPhoto has run.
     */
    private Uri uritempFile;
    /**
     * Base64 text of the latest ID-card photo; it is filled before postPic or recIDCard runs, and
     * both of them send it to the page through csiiCallBack_img.
     */
    private String front_data = "";
    /**
     * Base64 of the cropped avatar, pushed to csiiCallBack_avatarImg and returned by
     * getHeadData64.
     */
    private String headData64 = "";
    /**
     * Becomes true only in the success callbacks of the two OCR token methods; checkTokenStatus
     * reports it.
     */
    private boolean hasGotToken = false;
    /**
     * Last decoded and compressed photo, shared by the FRONT worker thread and the
     * REQUEST_CODE_CAMERA branch.
     */
    private Bitmap bitmapPic;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * Sets up the web view and loads the route page; the order matters, because the route, the
     * bridge, the page-start listener and the cookie must all be in place before the first
     * loadUrl.
     */
    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.main_web);
        // Fills route from the intent; it has to run before the loadUrl call at the end of this
        // method.
        initDatas();
        // setMixedContentMode exists only from API 21; on those versions http content inside an
        // https page is blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Fixes text scaling at 100 percent so the page layout does not change with the system
        // font size.
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        // Pages reach the public @JavascriptInterface methods below as window.aldemex; the bridge
        // is registered before loadUrl so the first page can already use it.
        mCSIIWebView.addJavascriptInterface(this, "aldemex");
        mCSIIWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records each page as it starts loading; the field is volatile because bridge
                // calls read it from the WebView's JavaScript thread, not the main thread.
                pageUrl = url;
            }
        });
        // syncCookie writes OkHttpClientManager.cookie into the web cookie store, so the shared
        // cookie is assigned first and synced before the page request is made.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        syncCookie();
        mCSIIWebView.loadUrl(route);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calls the page's csiiCallBack_flag on every start; whatever it returns, the callback
        // sets flagBack to true, so the next back press goes to the page instead of closing the
        // activity.
        mCSIIWebView.evaluateJavascript("javascript:csiiCallBack_flag()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.i("xhy", "fsdfsfrrr: " + s);
                flagBack = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
            syncCookie();
    }

    /**
     * The back key (code 4) is answered asynchronously: the method returns at once, and the page's
     * reply decides whether to navigate inside the page or finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (4 == keyCode) {
            mCSIIWebView.evaluateJavascript("javascript:csiiCallBack_flag()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.i("xhy", "fsdfsfrrr2: " + s);
                    // flagBack true means the page wants to handle back itself:
                    // csiiCallBack_goback is called and the flag is cleared, so a second press
                    // with no new flag from the page closes the activity.
                    if (flagBack) {
                        mCSIIWebView.evaluateJavascript("javascript:csiiCallBack_goback()",new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Log.i("xhy", "fsdfsfrrr3 "+s);
                                flagBack = false;
                            }
                        });
                    } else {
                        finish();
                    }
                }
            });
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initDatas() {
        route = getIntent().getStringExtra("route");
    }

    /**
     * Releases the web view; it is detached from its parent before destroy(), and any exception
     * during teardown is printed rather than rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mCSIIWebView != null) {
                mCSIIWebView.clearCache(true);
                mCSIIWebView.clearHistory();
                mCSIIWebView.removeAllViews();
                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent()).removeView(mCSIIWebView);
                }
                mCSIIWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Whether the page handles back navigation itself; set by onStart, goWebBack and goH5Back, and
     * cleared after csiiCallBack_goback runs.
     */
    private boolean flagBack;

    /**
     * Lets the page declare whether it will handle the next back press; the flag is stored and
     * echoed back to the caller.
     */
    @JavascriptInterface
    public boolean goWebBack(boolean flag) {
        Log.i("xhy", "fsdfsfrrr1: " + flag);
        flagBack = flag;
        return flag;
    }

    /**
     * Same effect as goWebBack, exposed under a second name for pages that call it that way.
     */
    @JavascriptInterface
    public boolean goH5Back(boolean flag) {
        Log.i("xhy", "fsdfsfrrr1: " + flag);
        flagBack = flag;
        return flag;
    }

    @JavascriptInterface
    public void goBackNative() {
        finish();
    }

    /**
     * Puts the text on the system clipboard and confirms with a long toast.
     */
    @JavascriptInterface
    public void copyMessage(String msg) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(msg);
        Toast.makeText(WebviewActivity.this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /*开始识别身份证
      参数1正面，2背面
   */
    @JavascriptInterface
    public void goToIdentityAuth(int side) {
        // Refreshes the shared cookie for native requests and the web view before the camera
        // screen opens.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        // side 1 scans the front of the card and side 2 the back; any other value does nothing.
        // Both launch the OCR camera with the same output file, and the contentType extra is read
        // back in onActivityResult to choose the side passed to recIDCard.
        if (side == 1) {
            Intent intent = new Intent(WebviewActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("nativeToken", OCR.getInstance().getLicense()); // 授权license

            intent.putExtra("nativeEnable", true); // 开启本地识别
            intent.putExtra("contentType", "IDCardFront");

            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }else if(side == 2){
            Intent intent = new Intent(WebviewActivity.this, CameraActivity.class);
            intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
            intent.putExtra("nativeToken", OCR.getInstance().getLicense()); // 授权license
            intent.putExtra("nativeEnable", true); // 开启本地识别
            intent.putExtra("contentType", "IDCardBack");
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    //前台弹出账户管理
    @JavascriptInterface
    public void goToAccount() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        // Besides the cookie store, also pushes DRCApplication.cookie into the web view for
        // Constant.Ip before the account screen opens.
        mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);

        Intent intent = new Intent(WebviewActivity.this, AccountActivity.class);
        startActivity(intent);
    }


    //小额免密设置
    @JavascriptInterface
    public void goToSmallMoney() {
        // Same cookie preparation as goToAccount, then opens the small-payment settings screen
        // without expecting a result.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);
        Intent intent = new Intent(WebviewActivity.this, SmallMoneyActivity.class);
        startActivity(intent);
    }


    //跳设置页面
    @JavascriptInterface
    public void goToSecurity() {
        // Opens the password screen under PWD; its result is handled in the RESULT_OK switch of
        // onActivityResult.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(WebviewActivity.this, PwdDeleteCardActivity.class);
        startActivityForResult(intent, PWD);
    }

    //跳原生电话
    @JavascriptInterface
    public void goToCall(String phone) {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    //日志回调
    @JavascriptInterface
    public void showMainTabTime(String showtime) {
        // Logs the time string the page reports; nothing else is done with it.
        Log.d("showtime", "----" + showtime);
    }

    //跳转原生信息中心 4444
    @JavascriptInterface
    public void goToInfoCenter() {
        // Started for a result so that returning from the info center reloads the home page in
        // onActivityResult.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);
        Intent intent = new Intent(WebviewActivity.this, InfoCenterActivity.class);
        startActivityForResult(intent, INFOCENTER);
    }


    @JavascriptInterface
    public String getCityName() {
        return DRCApplication.cityName;
    }

    @JavascriptInterface
    public String getCityCode() {
        return DRCApplication.cityCode;
    }

    /**
     * Hands the session cookie only to pages that Util.isOwnPage accepts for the current pageUrl;
     * any other page gets an empty string.
     */
    @JavascriptInterface
    public String getAppCookie() {
        return Util.isOwnPage(pageUrl) ? OkHttpClientManager.cookie : "";
    }

    //获取缓存大小
    @JavascriptInterface
    public String getTotalCacheSize() {
        // Returns the cache size text from DataCleanManager, or a fixed failure message if
        // computing it throws.
        String total = null;
        try {
            total = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
            total = "获取缓存失败";
        }
        return total;
    }

    @JavascriptInterface
    public boolean clearCache() {
        return DataCleanManager.clearCache(this);
    }

    //获取照片路径
    private String getPhotoPath() {
        // Builds a timestamped file path under external storage, creating the folder when needed;
        // for example a clock value of 12345 gives .../evrilia/auth/12345.jpg. It returns an empty
        // string when storage is not mounted or an exception occurs.
        String path = "";
        //SD卡是否存在

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String floaderPath = Environment.getExternalStorageDirectory() + "/evrilia/auth/";
                File dirFile = new File(floaderPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String timeStr = System.currentTimeMillis() + "";
                path = floaderPath + timeStr + ".jpg";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    //post 网络请求，身份证识别
    private void postPic() {
        // Uploads front_data as Base64Img to GraphicRecognition.do and, on a successful reply,
        // sends the recognised card fields and the image to the page.
        Map<String, String> params = new HashMap<>();

        params.put("Base64Img", front_data);
        DRCHttp.getInstance().doPost(WebviewActivity.this, "GraphicRecognition.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {

                // Starts at "111" so the success toast only shows when parsing reached the
                // assignment below; if a field is missing, getString throws, the page gets nothing
                // and no toast appears.
                String _RejCode = "111";
                Map locamap = new HashMap<String, String>();
                Gson gson = new Gson();
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(o.toString());
                    // Any reply code other than "000000" shows the server's _RejMsg and stops
                    // before the page is updated.
                    if (!"000000".equals(JSONUtil.getString(jsonO, "_RejCode"))) {
                        ToastUtils.showToast(WebviewActivity.this, JSONUtil.getString(jsonO, "_RejMsg"));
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
                    JSONObject jsonObject = new JSONObject(locamap);
                    _RejCode = jsonO.getString("_RejCode");

                    // Takes the cookie from the Network layer rather than DRCApplication, since
                    // this runs after a network request, and syncs it before the page callbacks
                    // run.
                    OkHttpClientManager.cookie = Network.getInstance(WebviewActivity.this).getCookie();
                    syncCookie();
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_val('" +  jsonObject + "')");
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_img('" + front_data + "')");
                    mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if ("000000".equals(_RejCode)) {
                    Toast.makeText(WebviewActivity.this, "成功", Toast.LENGTH_SHORT).show();
                }

            }

            // Attempts to parse the error body, but the user only ever sees a generic "error"
            // toast.
            @Override
            public void onError(Object o) {
                JSONObject jsonO = null;
                try {
                    jsonO = new JSONObject(o.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(WebviewActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles results in two passes: a RESULT_OK switch for FRONT and PWD, then either a page
     * error callback for a cancel, or a second switch for every other result code, followed by the
     * OCR camera branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen first refreshes the shared cookie so the calls made below carry
        // the current session.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FRONT:
                    showMaskDialog();
                    // Decoding and compressing the photo runs on a worker thread; the finished
                    // bitmap is handed to the handler, which then calls postPic.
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
                    String pwd = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
                    syncCookie();
                    if (!"".equals(pwd)) {
                        getTimeStamp(pwd);
                    } else {
                        ToastUtils.showToast(WebviewActivity.this, "未获取到密码");
                    }
                    break;
            }
        }
        // resultCode 0 is RESULT_CANCELED; the page is told through csiiCallBack_error, and the
        // second switch is skipped.
        if (resultCode == 0) {//取消时通知页面
            mCSIIWebView.loadUrl("javascript:csiiCallBack_error()");
        } else {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CODE_GALLERY_REQUEST:
                    // The gallery hands back a content URI, which goes straight to the crop
                    // screen.
                    cropRawPhoto(data.getData());
                    break;
                // 如果是调用相机拍照时
                case CODE_CAMERA_REQUEST:
                    // The camera wrote to temp_head_image.jpg because
                    // choseHeadImageFromCameraCapture set that file as EXTRA_OUTPUT; the same file
                    // is cropped here.
                    if (hasSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        cropRawPhoto(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(WebviewActivity.this, "没有SD" +
                                "Card!", Toast.LENGTH_LONG).show();
                    }

                    break;
                // The cropped image is read from uritempFile rather than from the returned intent,
                // then sent to the page as Base64.
                case CODE_RESULT_REQUEST://裁剪完成回调
                    if (data != null) {
                        Bitmap bitmap = ImageCompressUtils.decodeUri(this, uritempFile);
                        headData64 = ImageCompressUtils.bitmapToString(bitmap, 100);
                        OkHttpClientManager.cookie = DRCApplication.cookie;
                        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
                        mCSIIWebView.loadUrl("javascript:csiiCallBack_avatarImg('" + headData64 + "')");
                        mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);
                    }

                    break;
                // Returns from goToPwdSetting (555), goToPwdDelete (666) and goToPwdHalf (777)
                // share one rule: a non-empty "pwd" extra is sent for encryption through
                // getTimeStamp, and an empty one is ignored.
                case 555:
                    String num2 = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
                    if (!"".equals(num2)) {
                        getTimeStamp(num2);
                    }
                    break;
                case 666:
                    String num3 = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
                    if (!"".equals(num3)) {
                        getTimeStamp(num3);
                    }
                    break;
                case 777:
                    String num4 = data.getExtras().getString("pwd");
                    OkHttpClientManager.cookie = DRCApplication.cookie;
                    DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
                    if (!"".equals(num4)) {
                        getTimeStamp(num4);
                    }
                    break;
                // Coming back from the info center reloads the home page URL.
                case INFOCENTER:
                    mCSIIWebView.loadUrl(DRCApplication.BaseUrlIndex);
                    break;
            }

            //识别成功回调
            if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
                // Identity-card capture from goToIdentityAuth; nothing happens when no intent
                // comes back.
                if (data == null) {
                    return;
                }
                String contentType = data.getStringExtra("contentType");
                // Reads the same file path that goToIdentityAuth gave to the camera as
                // outputFilePath.
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                // front_data has to be set here, before recIDCard, because the OCR callback sends
                // it to csiiCallBack_img.
                bitmapPic = ImageCompressUtils.compressBitmaphigh(BitmapFactory.decodeFile(filePath));
                front_data = ImageCompressUtils.bitmapToString(bitmapPic, 100);
                if (!TextUtils.isEmpty(contentType)) {
                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                        recIDCard("front", filePath);
                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {
                        recIDCard("back", filePath);
                    }
                }
            }
        }
    }


    // 调用相机拍照获取头像
    @JavascriptInterface
    public void choseHeadImageFromCameraCapture() {
        // Opens the system camera for an avatar photo; the result arrives under
        // CODE_CAMERA_REQUEST and is then cropped.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // Only when external storage is mounted is the camera told to save to temp_head_image.jpg,
        // the file the result branch later reads.
        if (hasSdcard()) {
            intentFromCapture.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(),
                            IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture,
                CODE_CAMERA_REQUEST);
    }

    // 从本地相册选取图片作为头像
    @JavascriptInterface
    public void choseHeadImageFromGallery() {
        // Opens a picker for any image type; the chosen URI comes back under CODE_GALLERY_REQUEST.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intentFromGallery,
                CODE_GALLERY_REQUEST);
    }

    public String getHeadData64() {
        return headData64;
    }

    // 判断sdcard是否被挂载
    @JavascriptInterface
    public static boolean hasSdcard() {
        // True only when the external storage state is MEDIA_MOUNTED; it gates the camera's output
        // file and the camera result branch.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // 裁剪图片方法实现
    @JavascriptInterface
    public void cropRawPhoto(Uri uri) {
        // Asks the system crop activity for a 1:1 crop of output_X by output_Y pixels, saved as
        // JPEG to small.jpg in external storage; the result comes back under CODE_RESULT_REQUEST.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        // Stored in a field because the crop result is read back from this file in
        // onActivityResult.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");

        intent.putExtra("output", uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CODE_RESULT_REQUEST);
    }

    // 将剪裁后的图片保存到本地
    @JavascriptInterface
    public void setImageToHeadView(Intent intent) {
        // Writes the "data" bitmap extra of the given intent to Ask/okkk.jpg in external storage,
        // creating the folder first; nothing is written when the intent has no extras.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File newDir = new File(Environment.getExternalStorageDirectory() + "/Ask");
            newDir.mkdir();
            File outFile = new File(Environment.getExternalStorageDirectory() + "/Ask", "okkk.jpg");
            try {
                FileOutputStream out = new FileOutputStream(outFile);
                // PNG is lossless, so the quality value 90 has no effect on the output.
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


    @JavascriptInterface
    public void goToLogin() {
        // Closes this web screen and returns to whatever is below it in the back stack.
        Log.i("xhy", "webviewfinish");
        finish();


    }

    @JavascriptInterface
    public void goToLogout() {
        // Closes the screen and broadcasts a "logout" notification through Controller for other
        // parts of the app to handle.
        finish();
        //实现登出
        Controller.sendNotification(this, "logout", "",null);
    }

    @JavascriptInterface
    public void goToForget() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToForgetPwd() {
        // Same as goToForget, but refreshes the shared cookie before opening the reset screen.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    /**
     *   扫码缴费完成回到activity
     */
    @JavascriptInterface
    public void qrcodeFinish() {
        Log.i("xhy", "qrcodeFinish....");

        // finish() only schedules the close, so the cookie sync and the start of MainActivity
        // below still run.
        finish();
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     *   自动升级回退方法
     */
    @JavascriptInterface
    public void newVersionFlag(){
        // Closes this screen and opens MainActivity, without the cookie refresh that qrcodeFinish
        // does.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     *   设置-账户管理-设置支付密码
     */
    @JavascriptInterface
    public void goToPwdSetting(String phone) {
        // The page supplies the phone number, which is passed on to the password setup screen; its
        // result code 555 is handled in the second switch of onActivityResult.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(WebviewActivity.this, PwdSettingActivity.class);
        intent.putExtra("phone", phone);
        startActivityForResult(intent, 555);
    }

    /**
     *   设置-账户管理-删除快捷卡
     */
    @JavascriptInterface
    public void goToPwdDelete() {
        // Opens the same screen as goToSecurity, but under code 666, so its result goes through
        // the second switch instead of the RESULT_OK one.
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(WebviewActivity.this, PwdDeleteCardActivity.class);
        startActivityForResult(intent, 666);

    }

    /**
     *   基金-交易-操作密码
     */
    @JavascriptInterface
    public void goToPwdHalf() {
        OkHttpClientManager.cookie = DRCApplication.cookie;
        DRCHttp.getInstance().addCookieParams(WebviewActivity.this, OkHttpClientManager.cookie);
        syncCookie();
        Intent intent = new Intent(WebviewActivity.this, PwdHalfActivity.class);
        startActivityForResult(intent, 777);
    }


    @JavascriptInterface
    public String getInfo() {
        // Returns device details as a JSON object string: model, device id, SDK level as a number,
        // a fixed type "1" and the local IP address.
        Map<String, Object> locamap = new HashMap<String, Object>();
        //设备型号。
        locamap.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        //终端标识码
        locamap.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this)); // 设备号
        //设备版本信息
        locamap.put("EqmtVerCd", Build.VERSION.SDK_INT);
        //设备类型
        locamap.put("DeviceType", "1");
        //终端Ip地址
        locamap.put("SourceIP", DeviceInfoUtils.getLocalIpAddress());
        return GsonUtils.gson.toJson(locamap);
    }

    /**
     * Writes OkHttpClientManager.cookie for DRCApplication.BaseUrlIndex into the WebView cookie
     * store; callers set that field first. createInstance must come before getInstance, because
     * CookieSyncManager.getInstance throws if no instance exists.
     */
    public void syncCookie() {
        //JS与Native互相传递Cookie信息
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(DRCApplication.BaseUrlIndex, OkHttpClientManager.cookie);//cookies是在HttpClient中获得的cookie
        CookieSyncManager.getInstance().sync();
    }

    @JavascriptInterface
    public String getVersion() {
        // Returns a JSON object with the installed version, the latest known version from
        // DRCApplication and the fixed platform "Android".
        Map<String, Object> locamap = new HashMap<String, Object>();
        //当前版本
        locamap.put("oldVersion", DeviceInfoUtils.getVersion());
        //最新版本
        locamap.put("newVersion", DRCApplication.newVersionName);
        //设备类型
        locamap.put("deviceType", "Android");

        return GsonUtils.gson.toJson(locamap);
    }

    @JavascriptInterface
    public void downloadApk(String url) {
        // Ignores the request unless the page currently shown passes Util.isOwnPage.
        if (!Util.isOwnPage(pageUrl)) {
            return;
        }
        // Wraps the URL from the page as a non-forced update to DRCApplication.newVersionName and
        // passes it to UpdateManagerUtil; nothing is done when the update check passes.
        UpDateInfo info = new UpDateInfo();
        info.setVersionName(DRCApplication.newVersionName);
        info.setForced("0");
        info.setFilePath(url);

        UpdateManagerUtil updateManagerUtil = new UpdateManagerUtil(this);
        updateManagerUtil.checkUpdate(info, new UpdateManagerUtil.UpdateCallBack() {
            @Override
            public void updatePass() {
            }
        });
    }


    /**
     * identity
     */

    private Handler handler = new Handler() {
        // Created during construction, so it handles messages on the main thread; only when flag
        // is FRONT does a message hide the mask and upload the image.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (flag) {
                case FRONT://身份证正面
                    hideMaskDialog();
                    postPic();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is not: a grant starts the
        // license-based OCR token request, and anything else shows a toast naming
        // READ_PHONE_STATE.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 请求成功
            initAccessToken();
        } else {
            Toast.makeText(this, "需要android.permission.READ_PHONE_STATE", Toast.LENGTH_LONG).show();
        }
    }

    private void initAccessToken() {
        // Requests an OCR access token with the license bundled with the app; success marks
        // hasGotToken, and failure shows the error message in a toast.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Toast.makeText(WebviewActivity.this, "licence方式获取token失败 " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }, WebviewActivity.this);
    }

    private void initAccessTokenWithAkSk() {
        // Alternative token request using an API key and secret key; on success it also sets
        // hasGotToken, and errors are only printed.
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, WebviewActivity.this, "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * Returns hasGotToken and warns with a toast while no token has been obtained.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(this, "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    // 调用OCR识别身份证
    private void recIDCard(final String idCardSide, String filePath) {
        // Sends the saved photo to OCR with direction detection and image quality 20; the side
        // string "front" or "back" chooses which card fields go to the page.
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
                    // Refreshes the cookie from the Network layer and syncs it before the page
                    // receives the results.
                    OkHttpClientManager.cookie = Network.getInstance(WebviewActivity.this).getCookie();
                    syncCookie();
                    JSONObject jsonObject = null;
                    if ("front".equals(idCardSide)) {
                        Map locamap = new HashMap<String, String>();
                        // Concatenating with "" turns the returned field object into its string
                        // form.
                        locamap.put("Name", "" + result.getName());
                        locamap.put("Sex", result.getGender());
                        locamap.put("Nation", result.getEthnic());
                        locamap.put("Birthday", "" + result.getBirthday());
                        String idnum = result.getIdNumber().toString();
                        // The number goes to the page with "Q" appended, so a number 123 arrives
                        // as "123Q".
                        locamap.put("Idnum", idnum + "Q");
                        locamap.put("Address", result.getAddress());
                        jsonObject = new JSONObject(locamap);
                        try {
                            // Waits one second before handing the values to the page; an
                            // interruption only prints its stack trace.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //将值传递给JS
                        mCSIIWebView.loadUrl("javascript:csiiCallBack_val('" + jsonObject+ "')");

                    } else if ("back".equals(idCardSide)) {
                        Map locamap = new HashMap<String, String>();
                        locamap.put("IssuingAuthority", result.getIssueAuthority());
                        // Joins the issue date and the expiry date with a dash, so values A and B
                        // are sent as "A-B".
                        locamap.put("ValidPeriod", result.getSignDate() + "-" + result.getExpiryDate());
                        jsonObject = new JSONObject(locamap);

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //将值传递给JS
                        mCSIIWebView.loadUrl("javascript:csiiCallBack_val('" + jsonObject+ "')");

                    }

                    // After either side's fields, the Base64 photo in front_data is also sent to
                    // the page.
                    mCSIIWebView.loadUrl("javascript:csiiCallBack_img('" + front_data + "')");
                    mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);
                }
            }

            @Override
            public void onError(OCRError error) {
                // OCR failure tells the page through csiiCallBack_error and shows the error
                // message.
                mCSIIWebView.loadUrl("javascript:csiiCallBack_error()");
                Toast.makeText(WebviewActivity.this, "erro: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 调用获取时间戳（POST）
     */
    private void getTimeStamp(final String pwd) {
        // Fetches a server timestamp, has the page's csii_enCodePwd encrypt the password with it,
        // and passes the encrypted text back to the page via csii_callBack_pass.
        Map<String, String> params = new HashMap<>();
        params.put("Type", 0 + "");
        DRCHttp.getInstance().doPost(WebviewActivity.this, "GenTimeStamp.do?_ChannelId=PBOP", params, false, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject((String) o);
                    // optString gives an empty string when Timestamp is missing, so the encryption
                    // call still runs, just with an empty timestamp.
                    String timestamp = jsonObject.optString("Timestamp");
                    Log.i("xhy", "timestamp: "+timestamp);

                    // 密码以转义后的JS字符串传入
                    mCSIIWebView.evaluateJavascript("javascript:csii_enCodePwd('3','"+timestamp+"',"+JSONObject.quote(pwd)+")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.i("xhy", "23rrr");
                            // evaluateJavascript returns its result JSON-encoded, so a string
                            // result arrives wrapped in quotes; all double quotes are removed
                            // before the value goes into the single-quoted call below.
                            String newString = s.replace("\"", "");
                            mCSIIWebView.loadUrl("javascript:csii_callBack_pass('" + newString + "')");
                            mCSIIWebView.syncCookie(WebviewActivity.this, Constant.Ip, DRCApplication.cookie);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object o) {
                // Uses the application context for the toast and shows the raw error object.
                Toast.makeText(DRCApplication.getContext(), "erro " + o.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

}
