/*
 * Shows a web page in a WebView, loading the URL passed as the "url" intent extra after copying
 * the logged-in cookie from UserInfo into OkHttpClientManager and then into the WebView cookie
 * store. initCustomViews sets up the views, cookie and JavaScript bridge before it calls loadUrl,
 * so that order must stay. The back image and the hardware back key step back through the WebView
 * history before finishing. The close image and the page's goBackNative call finish at once.
 * Lifecycle overrides report the class name to the tracing agent before delegating to super.
 */
package com.melvitix.aldemex.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.login.DRCActivity;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.url.AddressUrl;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ClickUrlActivity extends DRCActivity implements View.OnClickListener, TraceFieldInterface {
    /**
     * Trace unit required by TraceFieldInterface for the tracing agent; nothing in this class
     * reads it.
     */
    public  NBSTraceUnit _nbs_trace;
    private CSIIWebView mCSIIWebView;
    /**
     * Set from the "url" intent extra in initCustomViews and passed straight to loadUrl.
     */
    public String url;
    public ImageView img_info_back, img_close;


    @Override
    protected void initCustomViews(View view) {
        // The layout supplies its own back and close images, so the framework header is hidden.
        getHeadView().setVisibility(View.GONE);

        if (!"".equals(getIntent().getStringExtra("url"))
                || getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }

        mCSIIWebView = view.findViewById(R.id.web_view_qrcode);
        img_info_back = view.findViewById(R.id.img_info_back);
        img_close = view.findViewById(R.id.img_close);
        img_info_back.setOnClickListener(this);
        img_close.setOnClickListener(this);

        // Fixing text zoom at 100 percent stops the system font-size setting from scaling page
        // text.
        mCSIIWebView.getSettings().setTextZoom(100);
        // The login cookie goes into the HTTP client's static field and then into the WebView
        // cookie store for BASE_URL + "index.htm". The boolean result of the two-argument
        // syncCookie is ignored.
        OkHttpClientManager.cookie = UserInfo.cookie;
        syncCookie(AddressUrl.BASE_URL + "index.htm", OkHttpClientManager.cookie);
        mCSIIWebView.setWebViewClient(new AppWebViewClients());
        //让该页面支持JS
        mCSIIWebView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts as "aldemex"; on API 17 and later only the
        // @JavascriptInterface methods show and goBackNative can be called.
        mCSIIWebView.addJavascriptInterface(this, "aldemex");
        mCSIIWebView.getSettings().setUseWideViewPort(true);

        // Loading comes last so the first request already has the cookie and page scripts can
        // reach the bridge.
        mCSIIWebView.loadUrl(url);
    }

    /**
     * Returning false from shouldOverrideUrlLoading makes the WebView load each link itself
     * instead of passing it to another app; onPageFinished only delegates to super.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The WebView is detached from its parent before destroy() so no view still holds it;
            // any exception during teardown is printed and swallowed.
            if (null != mCSIIWebView) {
                mCSIIWebView.removeAllViews();
                if (mCSIIWebView.getParent() != null) {
                    ((ViewGroup) mCSIIWebView.getParent()).removeView(mCSIIWebView);
                }

                mCSIIWebView.destroy();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mCSIIWebView.clearHistory();
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket the click handling for the tracing agent.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Back steps through page history and finishes only when no earlier page remains; close
        // always finishes.
        switch (view.getId()) {
            case R.id.img_info_back:
                if (mCSIIWebView.canGoBack()) {
                    mCSIIWebView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.img_close:
                finish();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public int getCustomLayoutId() {
        // This layout must contain web_view_qrcode, img_info_back and img_close, which
        // initCustomViews looks up.
        return R.layout.frag_index_url;
    }

    /**
     * Page scripts may call this; it does nothing.
     */
    @JavascriptInterface
    public void show(){
    }

    /**
     * Lets page script close the activity.
     */
    @JavascriptInterface
    public void goBackNative() {
        finish();

    }

    /**
     * Clears every existing WebView cookie, then sets OkHttpClientManager.cookie with domain and
     * path attributes appended and flushes through CookieSyncManager. Nothing in this class calls
     * it, and exceptions are printed.
     */
    public void syncCookie(String url) {
        try {
            CookieSyncManager.createInstance(this);
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            StringBuilder sbCookie = new StringBuilder();
            sbCookie.append(OkHttpClientManager.cookie);
            sbCookie.append(String.format(";domain=%s", ""));
            sbCookie.append(String.format(";path=%s", ""));
            String cookieValue = sbCookie.toString();
            cookieManager.setCookie(url, cookieValue);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等版本同步cookie
     *
     * @param context
     * @param webUrl
     */
    public static void synchronousWebCookies(Context context, String webUrl, String cookies) {
        // Returns without touching the cookie store when either the URL or the cookie string is
        // null or empty.
        if (TextUtils.isEmpty(webUrl) || TextUtils.isEmpty(cookies)) {
            return;
        }

        // A CookieSyncManager instance is created only below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            //Android API大于等于21（Android5.0）时：使用CookieManager接口
        } else {
            //Android API小于21（Android5.0）时：使用CookieSyncManager，CookieManager接口
            CookieSyncManager.createInstance(context);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // Clears session and persistent cookies first, so only the given cookie string remains for
        // the site.
        cookieManager.removeSessionCookie();// 移除
        cookieManager.removeAllCookie();
        cookieManager.setCookie(webUrl, "" + cookies);
        CookieSyncManager.getInstance().sync();

        cookies = cookieManager.getCookie(webUrl);
    }

    /**
     * 注入当前登录cookie
     *
     * @param url
     */
    public boolean syncCookie(String url, String cookie) {
        // 在设置之前，一定要执行以下操作，否则Cookies同步会失败
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            //Android API大于等于21（Android5.0）时：使用CookieManager接口
        } else {//Android API小于21（Android5.0）时：使用CookieSyncManager，CookieManager接口
            CookieSyncManager.createInstance(this);
        }
        // 不要再次实例化，直接设置
        CookieManager cookieManager = CookieManager.getInstance();
        // Unlike the other two helpers, this adds the cookie without clearing existing ones. It
        // returns true only when reading back gives a non-empty cookie string for the URL.
        cookieManager.setCookie(url, cookie);

        String newCookie = cookieManager.getCookie(url);

        return !TextUtils.isEmpty(newCookie);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After goBack it returns false, so the key is reported as not handled; after finish it
        // returns true. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //改写物理按键-返回的逻辑
            if (mCSIIWebView.canGoBack()) {
                mCSIIWebView.goBack();
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Each of these four hooks reports the activity class name to the tracing agent before
        // calling super.
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
