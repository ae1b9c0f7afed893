/*
 * Hosts the web payment-details page for a scanned QR code and exposes this activity to that page
 * as a JavaScript bridge. initCustomViews reads the QR text and city from the launching intent,
 * copies the app cookie into the web view's cookie store and loads the page. The page then pulls
 * those values and device details through the bridge methods. When the page asks for a password,
 * it opens one of three native password screens for a result. onActivityResult passes the entered
 * digits to getTimeStamp, which fetches a server timestamp, has the page encode the password and
 * hands the encoded value back to the page.
 */
package com.evrilia.aldemex.activity;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.ToastUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:   二维码付款页面
 */
public class PayForQrcodeActivity extends DRCActivity implements View.OnClickListener {

   private CSIIWebView mCSIIWebView;
    /**
     * Hash fragment appended to the base index URL. The same full URL is both the page that is
     * loaded and the cookie target in syncCookie.
     */
    private static final String SURFIX_URL = "#/sspayMentDetails";
    /**
     * City supplied by the caller under the "city" extra. It stays null when that extra is absent,
     * and the page reads it through getMapLoca.
     */
    public String amapLoca;
    /**
     * Raw QR scan text. The page reads it through getQrcodeResult, and getInfo embeds it under
     * "qrcode".
     */
    public String qrcodeResult;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        // A missing extra is null, which is not equal to "", so null is simply assigned. Only an
        // explicitly empty string shows the toast and leaves the field null.
        if (!"".equals(getIntent().getStringExtra("qrcodeResult"))) {

            qrcodeResult = getIntent().getStringExtra("qrcodeResult");
            Log.i("xhy", "erweima11: "+ qrcodeResult);
        }else{
            ToastUtils.showToast(this,"二维码信息为空");
        }
        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view);
        // Mixed content mode exists from API 21. Compatibility mode lets an HTTPS page load some
        // HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fixed at 100 percent so the system font-size setting does not rescale the page.
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        // JavaScript must be enabled for the bridge to work. The @JavascriptInterface methods
        // below are reachable from the page only through the object registered on the next line.
        // WebView calls them on its own background thread, not the UI thread.
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        mCSIIWebView.addJavascriptInterface(this, "aldemex");

        // Must run before syncCookie, which reads OkHttpClientManager.cookie to seed the web
        // view's cookie store. Swapping these two lines would push the previous value instead.
        OkHttpClientManager.cookie =DRCApplication.cookie;
        syncCookie();
        Log.i("xhy", "333fgg: "+ DRCApplication.BaseUrlIndex + SURFIX_URL);
        // Both load callbacks are empty, so load success or failure changes nothing in this
        // activity.
        mCSIIWebView.loadUrl(DRCApplication.BaseUrlIndex + SURFIX_URL, new OnLoadUrlFinishListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        Intent intent = getIntent();
        // When no "city" extra is present, amapLoca stays null and the bridge returns null to the
        // page.
        if (intent.getStringExtra("city") != null) {
            amapLoca = intent.getStringExtra("city");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is: drop child views, detach from the parent, then destroy. An exception
        // here is only printed, so the activity's destroy still completes.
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
        mCSIIWebView.clearCache(true);
        mCSIIWebView.clearHistory();

    }

    @Override
    public void onClick(View v) {

    }
    @JavascriptInterface
    public String getMapLoca() {
        return amapLoca;
    }

    @JavascriptInterface
    public String getQrcodeResult() {
        return qrcodeResult;
    }

    /**
     * Returns the city chosen in the page to the caller with result code 2 (not RESULT_OK), then
     * closes this screen.
     */
    @JavascriptInterface
    public void finishActivity(String city) {
        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(2, intent);
        finish();
    }

    @JavascriptInterface
    public void showMainTabTime(String showtime) {
        Log.d("showtime", "----" + showtime);
    }


    /**
     * Serializes a HashMap with Gson, so key order in the JSON is not fixed. EqmtVerCd goes in as
     * the SDK level, a number (for example 30), whereas getEqmtVerCode returns it as a string
     * ("30"). DeviceType is always the string "1".
     */
    @JavascriptInterface
    public String getInfo(){
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        map.put("EqmtIdNo",DeviceInfoUtils.getEqmtIdNo(this));
        map.put("EqmtVerCd", Build.VERSION.SDK_INT);
        map.put("DeviceType", "1");
        map.put("SourceIP", DeviceInfoUtils.getLocalIpAddress());
        map.put("qrcode",qrcodeResult);
        return GsonUtils.gson.toJson(map);

    }
    @JavascriptInterface
    public String getEqmtModel(){
        return DeviceInfoUtils.getEqmtModel();
    }
    @JavascriptInterface
    public String getEqmtIdNo(){
        return DeviceInfoUtils.getEqmtIdNo(this);
    }
    @JavascriptInterface
    public String getEqmtVerCode(){
        return Build.VERSION.SDK_INT+"";
    }


    /**
     * Request codes 555, 666 and 777 tell onActivityResult which password screen returned. Each
     * screen sends its digits back under "pwd". The phone number is forwarded so the settings
     * screen can show it masked.
     */
    @JavascriptInterface
    public void goToPwdSetting(String phone){
        Intent intent = new Intent(this, PwdSettingActivity.class);
        intent.putExtra("phone",phone);
        startActivityForResult(intent,555);
    }

    @JavascriptInterface
    public void goToPwdDelete() {
        Intent intent = new Intent(this, PwdDeleteCardActivity.class);
        startActivityForResult(intent,666);
    }

    @JavascriptInterface
    public void goToPwdHalf() {
        Intent intent = new Intent(this, PwdHalfActivity.class);
        startActivityForResult(intent,777);
    }

    @JavascriptInterface
    public String getCityName() {
        return DRCApplication.cityName;
    }

    /**
     * finish() only schedules closing, so MainActivity is still started afterwards. newVersionFlag
     * below behaves identically.
     */
    @JavascriptInterface
    public void qrcodeFinish() {
        finish();
        Intent intent = new Intent(this, com.evrilia.aldemex.activity.MainActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void newVersionFlag() {
        finish();
        Intent intent = new Intent(this, com.evrilia.aldemex.activity.MainActivity.class);
        startActivity(intent);
    }

    /**
     * @Function: 接收上一个界面返回的数据结果
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pwd;
        // Request code 3 is honoured only with RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    pwd = data.getExtras().getString("pwd");
                    if (!"".equals(pwd)){
                        getTimeStamp(mCSIIWebView,pwd);
                    }
                    break;
            }
        }
        // For the three password screens, any result except RESULT_CANCELED counts. Those screens
        // set RESULT_OK after input, and their back or close buttons finish without a result,
        // which arrives as RESULT_CANCELED and is skipped here.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 555:
                    pwd = data.getExtras().getString("pwd");
                    // An empty password is not passed on to the timestamp and encoding step.
                    if (!"".equals(pwd)){
                        getTimeStamp(mCSIIWebView,pwd);
                    }
                    break;

                case 666:
                    pwd = data.getExtras().getString("pwd");
                    if (!"".equals(pwd)){
                        getTimeStamp(mCSIIWebView,pwd);
                    }
                    break;

                case 777:
                    pwd = data.getExtras().getString("pwd");
                    if (!"".equals(pwd)){
                        getTimeStamp(mCSIIWebView,pwd);
                    }
                    break;
            }
        }
    }





    /**
     * @Function: 同步cookie到WebView
     */
    public void syncCookie() {
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException otherwise. sync() then flushes the cookie to persistent storage.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Stores the HTTP client's cookie string for the page URL, so requests from the page carry
        // the same session as native requests.
        cookieManager.setCookie(DRCApplication.BaseUrlIndex + SURFIX_URL,OkHttpClientManager.cookie);
        CookieSyncManager.getInstance().sync();
    }


    /**
     * @Function: 获取时间戳
    */

    private void getTimeStamp(final CSIIWebView webView, final String pwd) {
        // Posts GenTimeStamp with Type "0" and waits for a reply. On success it reads "Timestamp",
        // where optString yields "" if the key is absent. It then calls the page's encoding
        // function with mode '3', that timestamp and the password.
        Map<String, String> params = new HashMap<>();
        params.put("Type", "0");
        DRCHttp.getInstance().doPost(this, ActionDo.GenTimeStamp, params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // Assumes the response is a JSON string. Malformed JSON is only
                            // printed, and the page then gets no password callback.
                            JSONObject temp = new JSONObject((String) response);
                            final String timestamp=temp.optString("Timestamp");
                            webView.evaluateJavascript("javascript:csii_enCodePwd('3','"+timestamp+"','"+pwd+"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.i("xhy", "23rrr: "+value);
                                    // evaluateJavascript delivers the result JSON-encoded, so a
                                    // returned string ab12 arrives as "ab12" with quotes. Removing
                                    // every double quote leaves ab12 for the callback.
                                    String newString = value.replace("\"","");
                                    webView.loadUrl("javascript:csii_callBack_pass('" + newString + "')");
                                    // After the callback, cookies are re-synced for the base URL
                                    // using DRCApplication.cookie.
                                    webView.syncCookie(PayForQrcodeActivity.this, DRCApplication.BaseUrlIndex, DRCApplication.cookie);
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Network errors are shown as a short toast through the application
                        // context, with the error's toString text.
                        Toast.makeText(DRCApplication.getContext(), "erro " + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }
}
