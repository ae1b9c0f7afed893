/*
 * Opens a web page named by the "url" extra under the app's H5 base address, after a host check,
 * and exposes this activity to the page's scripts. initCustomViews builds the address, copies the
 * session cookie into the WebView cookie store through syncCookie, and loads the page. onDestroy
 * tears the WebView down. Page scripts can call qrcodeFinish to go back to MainActivity, or
 * goToLogin to end the session.
 */
package com.evrilia.aldemex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.melvitix.core.control.Controller;
import com.melvitix.core.util.Constant;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;
import com.evrilia.aldemex.util.ToastUtils;

public class JPushUrlActivity extends DRCActivity implements View.OnClickListener {

    private CSIIWebView mCSIIWebView;
    public String amapLoca;
    public String qrcodeResult;

    private String url;
    private String newUrl;
    private String msgType;
    private String jno;

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initCustomViews(View contentView) {
        getHeadView().setVisibility(View.GONE);
        // getStringExtra returns null when the extra is absent. A missing or empty url takes the
        // toast branch and nothing is loaded.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
            url = getIntent().getStringExtra("url");
            jno = getIntent().getStringExtra("jno");
            Log.i("xhy","urrer: "+url +" jno: "+jno);
        }else{
            ToastUtils.showToast(this,"url信息为空");
            return;
        }
        mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view);

        if (Build.VERSION.SDK_INT >= 21) {
            mCSIIWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mCSIIWebView.getSettings().setTextZoom(100);
        mCSIIWebView.setNativeCacheSwitch(false);
        // JavaScript has to be enabled for the "aldemex" bridge added next to be reachable.
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the public @JavascriptInterface methods of this activity through the
        // name "aldemex".
        mCSIIWebView.addJavascriptInterface(this,"aldemex");
        OkHttpClientManager.cookie = DRCApplication.cookie;
        // Writing the cookie before loading lets the first page request carry the session.
        syncCookie();
        // The base loses its "?v=" plus h5NewVersion suffix, then the extra and "&v=" plus
        // newVersion are appended. For example, base B?v=3 with h5NewVersion 3, url X and
        // newVersion 4 gives B + X + "&v=4".
        String replaceBaseUrlIndex = DRCApplication.BaseUrlIndex.replace("?v="+ DRCApplication.h5NewVersion,"");
        newUrl = replaceBaseUrlIndex+url+"&v="+DRCApplication.newVersion;

        String baseHost = Uri.parse(replaceBaseUrlIndex).getHost();
        // The page loads only when the built address keeps the base host, compared ignoring case.
        // A base without a host also stops the load.
        if (baseHost == null || !baseHost.equalsIgnoreCase(Uri.parse(newUrl).getHost())) {
            ToastUtils.showToast(this,"url信息为空");
            return;
        }

        Log.i("xhy", "3244: "+newUrl);
        mCSIIWebView.loadUrl(newUrl,new OnLoadUrlFinishListener() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            if (mCSIIWebView != null) {
                mCSIIWebView.removeAllViews();
                // The view is detached from its parent before destroy, and any exception during
                // teardown is caught and printed.
                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent()).removeView(mCSIIWebView);
                }
                mCSIIWebView.clearCache(true);
                mCSIIWebView.clearHistory();
                mCSIIWebView.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncCookie() {
        // Writes OkHttpClientManager's cookie for Constant.Ip into the WebView CookieManager.
        // CookieSyncManager must be created before its getInstance call, and sync flushes the
        // store.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(Constant.Ip, OkHttpClientManager.cookie);
        CookieSyncManager.getInstance().sync();
    }

    // 关闭当前页面并返回主页
    @JavascriptInterface
    public void qrcodeFinish() {
        // Page scripts reach this through the WebView's bridge thread, not the main thread.
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }

    /*******
     * 登录失效
     **************/
    @JavascriptInterface
    public void goToLogin() {
        // Clears the login flag and auto login before finishing, then sends a "logout"
        // notification through Controller.
        Constant.isLogin = false;
        DRCApplication.cancelAutoLogin();
        finish();
        Controller.sendNotification(this, "logout", "", null);
    }

}
