/*
 * Shows a web page in a full-screen WebView. The URL comes from the launching intent's "clickUrl"
 * extra, the app-wide cookie is copied into the shared HTTP client, and the page loads with
 * JavaScript and DOM storage on. Page script can reach this activity as "aldemex", where
 * goBackNative closes it. The back icon and the back key step back through page history and finish
 * only when none is left, while the close icon finishes at once.
 */
package com.evrilia.aldemex.activity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.melvitix.framework.web.CSIIWebView;
import com.melvitix.network.okhttp.core.OkHttpClientManager;
import com.evrilia.aldemex.DRCApplication;
import com.evrilia.aldemex.R;
import com.evrilia.aldemex.base.DRCActivity;

public class ClickUrlActivity extends DRCActivity implements View.OnClickListener{

	public String url;
	private CSIIWebView mCSIIWebView;
	public ImageView img_info_back;
	public ImageView img_close;


	@Override
	public int getCustomLayoutId() {
			return R.layout.frag_index_url;
	}


	@Override
	protected void initCustomViews(View contentView) {
		getHeadView().setVisibility(View.GONE);
		if(!"".equals(getIntent().getStringExtra("clickUrl")) || getIntent().getStringExtra("clickUrl") != null){
			url = getIntent().getStringExtra("clickUrl");
			Log.i("dev","sfsdfsdf: "+url);
		}
		mCSIIWebView = (CSIIWebView) contentView.findViewById(R.id.web_view_qrcode);
		img_info_back = (ImageView) contentView.findViewById(R.id.img_info_back);
		img_close = (ImageView) contentView.findViewById(R.id.img_close);
		img_info_back.setOnClickListener(this);
		img_close.setOnClickListener(this);

		// Fixed 100 percent text zoom keeps page text from following the system font size.
		mCSIIWebView.getSettings().setTextZoom(100);
		// OkHttpClientManager.cookie is a static value that ForgetPwdActivity also sets, so
		// whichever screen wrote it last decides what later requests send.
		OkHttpClientManager.cookie = DRCApplication.cookie;
		mCSIIWebView.getSettings().setJavaScriptEnabled(true);
		mCSIIWebView.getSettings().setDomStorageEnabled(true);
		// Only methods marked @JavascriptInterface, here show and goBackNative, are callable from
		// page script through the global object aldemex.
		mCSIIWebView.addJavascriptInterface(this, "aldemex");
		mCSIIWebView.loadUrl(url);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
	  switch (v.getId()){
		  case R.id.img_info_back:
			  if(mCSIIWebView.canGoBack()){
				  mCSIIWebView.goBack();
			  }else{
				 finish();
			  }
			  break;
		  case R.id.img_close:
			 finish();
			  break;
	  }
	}

	@JavascriptInterface
	public void show() {


	}

	@JavascriptInterface
	public void goBackNative() {
		finish();
	}

	//app原生页面跳转到H5，H5的cookie需要同步
	public void syncCookie(String url){
		try {
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();
			// Empty domain and path attributes are appended, so a stored cookie k=v is set for url
			// as k=v;domain=;path=.
			String androidcookie = OkHttpClientManager.cookie + String.format(";domain=%s","") + String.format(";path=%s","");
			cookieManager.setCookie(url ,androidcookie);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static  void synchronousWebCookies(Context context, String url, String cookiestr){
		if(TextUtils.isEmpty(url) || TextUtils.isEmpty(cookiestr)) return;
		// Before API 21, a CookieSyncManager instance must exist before getInstance is called at
		// the end of this method.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();// 移除
		// All cookies are removed first, so after this call cookiestr is the only cookie held, and
		// it is set for url.
		cookieManager.removeAllCookie();
		String cookies = ""+cookiestr;
		cookieManager.setCookie(url, cookies);

		CookieSyncManager.getInstance().sync();
		cookies = cookieManager.getCookie(url);

	}
	/**
	 * Unlike the other helpers, this keeps existing cookies, so true only means CookieManager
	 * reports some cookie for url afterwards, which may predate this call.
	 */
	public boolean syncCookie(String url, String cookie){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(this);
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		String newCookie = cookieManager.getCookie(url);
		if (TextUtils.isEmpty(newCookie)){
			return false;
		}else {
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Returning false after goBack leaves the key event unconsumed here; with no history the
		// activity finishes and true is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(mCSIIWebView.canGoBack()) {
				result = false;
				mCSIIWebView.goBack();
			}else{
				result = true;
				finish();
			}
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


}
