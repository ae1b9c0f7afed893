/*
 * Hosts the web payment home page and exposes this activity to it as a JavaScript bridge.
 * initCustomViews hides both headers, configures the web view, and writes two cookies for the page
 * URL before loading it. The bridge lets the page close this screen, return to MainActivity, read
 * the city and device details, and open one of three password screens. As in the QR-payment
 * details page, onActivityResult passes a returned password to getTimeStamp. That method fetches a
 * server timestamp, has the page encode the password and feeds the encoded value back to the page.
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
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.network.ActionDo;
import com.evrilia.aldemex.network.DRCHttp;
import com.evrilia.aldemex.util.DeviceInfoUtils;
import com.evrilia.aldemex.util.parseutils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:   二维码付款页面
 */
public class QrCodePayActivity extends DRCActivity implements View.OnClickListener {

   private CSIIWebView mCSIIWebView;
    /**
     * Fragment of the payment home page, joined to the base index URL for both loading and cookie
     * scope.
     */
    private static final String SURFIX_URL = "#/paymentmain";
    private RelativeLayout rela_top;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);

        rela_top = (RelativeLayout) contentView.findViewById(R.id.rela_top);
        // The base activity's header and this layout's own top bar are both hidden.
        rela_top.setVisibility(View.GONE);

        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view_qrcode);
        if (Build.VERSION.SDK_INT >= 21) {
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
  /* 设置默认字体大小 */
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        // Must be set before syncCookie, which reads this static field.
        OkHttpClientManager.cookie =DRCApplication.cookie;
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        mCSIIWebView.addJavascriptInterface(this, "aldemex");
        String destUrl = DRCApplication.BaseUrlIndex + SURFIX_URL;
        // Cookies are written twice for the same URL before loading: first DRCApplication.h5cookie
        // through the web view's helper, then the HTTP client cookie through syncCookie. Both must
        // precede loadUrl so the first page request carries them.
        mCSIIWebView.syncCookie(this,destUrl,DRCApplication.h5cookie);
        syncCookie();
        mCSIIWebView.loadUrl(destUrl);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown detaches children and the view itself before destroy. Any exception is only
        // printed.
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
    public void show(){

    }

    /**
     * finish() only schedules closing, so MainActivity is still started. newVersionFlag does the
     * same.
     */
    @JavascriptInterface
    public void qrcodeFinish(){
        finish();
        Intent intent = new Intent(this, com.evrilia.aldemex.activity.MainActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public void newVersionFlag(){
        finish();
        Intent intent = new Intent(this, com.evrilia.aldemex.activity.MainActivity.class);
        startActivity(intent);
    }

    /**
     * Unlike qrcodeFinish, this starts MainActivity without finishing, so this page stays on the
     * back stack.
     */
    @JavascriptInterface
    public void goToMainActivity() {
        Intent intent = new Intent(this, com.evrilia.aldemex.activity.MainActivity.class);
        startActivity(intent);
    }

    @JavascriptInterface
    public String getCityName() {
        return DRCApplication.cityName;
    }

    /**
     * Closes this screen without opening anything else.
     */
    @JavascriptInterface
    public void finishQrcodeActivity() {
        finish();
    }


    private void sysnCookie(WebView webview, String url) {
        if (DRCApplication.cookie != null) {
        }
    }

    /**
     * Request codes 555, 666 and 777 select the branch in onActivityResult. Each password screen
     * sends its digits back under "pwd".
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


    /**
     * @Function: 接收上一个界面返回的数据结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pwd;
        // Request code 3 is handled only when the result is RESULT_OK.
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
        // For the three password screens, any result except RESULT_CANCELED is accepted. Their
        // back or close buttons finish without a result and are skipped here.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 555:
                    pwd = data.getExtras().getString("pwd");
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
     * @Function: 获取设备信息
     */
    @JavascriptInterface
    public String getInfo() {
        // Same device payload as the details page but without a "qrcode" entry. EqmtVerCd is
        // numeric and DeviceType is always "1".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("EqmtModel", DeviceInfoUtils.getEqmtModel());
        map.put("EqmtIdNo", DeviceInfoUtils.getEqmtIdNo(this));
        map.put("EqmtVerCd", Build.VERSION.SDK_INT);
        map.put("DeviceType", "1");
        map.put("SourceIP", DeviceInfoUtils.getLocalIpAddress());
        return GsonUtils.gson.toJson(map);
    }

    /**
     * @Function: 同步cookie到WebView
     */
    public void syncCookie() {
        // createInstance is required before CookieSyncManager.getInstance, and sync() persists the
        // cookie.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(DRCApplication.BaseUrlIndex + SURFIX_URL,OkHttpClientManager.cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * @Function: 获取时间戳
    */

    private void getTimeStamp(final CSIIWebView webView, final String pwd) {
        // Posts GenTimeStamp with Type "0" and reads "Timestamp", which is "" if absent. It passes
        // mode '3', the timestamp and the password to the page's encoding function.
        Map<String, String> params = new HashMap<>();
        params.put("Type", "0");
        DRCHttp.getInstance().doPost(this, ActionDo.GenTimeStamp, params, false, new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // The response is cast to a JSON string. A parse failure is printed
                            // and no callback reaches the page.
                            JSONObject temp = new JSONObject((String) response);
                            final String timestamp=temp.optString("Timestamp");
                            webView.evaluateJavascript("javascript:csii_enCodePwd('3','"+timestamp+"','"+pwd+"')", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.i("xhy", "23rrr: "+value);
                                    // The JavaScript result arrives JSON-quoted, for example
                                    // "ab12" with quotes. Stripping quotes leaves ab12 for the
                                    // page callback.
                                    String newString = value.replace("\"","");
                                    webView.loadUrl("javascript:csii_callBack_pass('" + newString + "')");
                                    // This re-sync uses the base URL and DRCApplication.cookie,
                                    // not h5cookie as at page load.
                                    webView.syncCookie(QrCodePayActivity.this, DRCApplication.BaseUrlIndex, DRCApplication.cookie);
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // Failures only show a short toast with the error text through the
                        // application context.
                        Toast.makeText(DRCApplication.getContext(), "erro " + error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

}
