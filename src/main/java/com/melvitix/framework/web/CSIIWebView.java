package com.melvitix.framework.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.melvitix.core.interf.UIInterface;
import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.intf.OnLoadUrlFinishListener;
import com.melvitix.framework.manager.CacheManager;
import com.melvitix.framework.util.WebLog;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The web container's WebView and its JS bridge.
 * <p>
 * Page to native: after each page load the view defines {@code WebBridge} in the page;
 * {@code WebBridge.call(plugin, method, params, callback)} reaches {@link JsBridge#call}, which
 * finds the CSIIPlugin subclass of that simple name in com.melvitix.framework.plugins, calls its
 * public method {@code method(PluginEntity)} on the main thread with the params, this view, its
 * activity and a callback, and hands the value given to the callback back to the page's callback.
 * <p>
 * Native to page: {@link #callJsPlugin} calls the page's handler of that name (registered with
 * {@code WebBridge.registerHandler(name, function(params, reply))}, else a global function of that
 * name), and the handler's reply reaches the native callback.
 * <p>
 * Also: loadUrl with a finish listener, cookie sync, pages served from the native page cache
 * (CacheManager) when the switch is on, the screen's UIInterface, and a progress bar.
 */
public class CSIIWebView extends WebView {

	private static final String TAG = "CSIIWebView";
	/** The name under which the bridge object is given to the page. */
	public static final String BRIDGE_NAME = "CSIIBridge";
	private static final String PLUGIN_PACKAGE = "com.melvitix.framework.plugins.";

	private static final String BRIDGE_JS = "(function(){if(window.WebBridge)return;var cbs={},hs={},seq=0;"
			+ "function str(d){return d==null?'':(typeof d=='string'?d:JSON.stringify(d));}"
			+ "window.WebBridge={"
			+ "call:function(p,m,params,cb){var id='';if(cb){id='js_'+(++seq);cbs[id]=cb;}"
			+ "return " + BRIDGE_NAME + ".call(p,m,str(params),id);},"
			+ "registerHandler:function(n,h){hs[n]=h;},"
			+ "_callback:function(id,d){var cb=cbs[id];if(cb){delete cbs[id];cb(d);}},"
			+ "_handle:function(n,params,id){var reply=function(d){if(id)" + BRIDGE_NAME + ".respond(id,str(d));};"
			+ "if(hs[n])hs[n](params,reply);else if(typeof window[n]=='function')reply(window[n](params));else reply('');}};"
			+ "document.dispatchEvent(new Event('WebBridgeReady'));})();";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, CSIIPlugin> plugins = new HashMap<String, CSIIPlugin>();
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
	private int callbackSeq;

	private UIInterface uiInterface;
	private boolean nativeCacheSwitch;
	private OnLoadUrlFinishListener loadListener;
	private boolean loadFailed;
	private ProgressBar progressBar;
	private WebViewClient appClient;
	private WebChromeClient appChromeClient;

	public CSIIWebView(Context context) {
		super(context);
		init();
	}

	public CSIIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CSIIWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
		super.setWebViewClient(new Client());
		super.setWebChromeClient(new ChromeClient());
	}

	/** The activity the view lives in, or null. */
	public Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Loads the page; the listener hears once whether it loaded. */
	public void loadUrl(String url, OnLoadUrlFinishListener listener) {
		loadListener = listener;
		loadFailed = false;
		loadUrl(url);
	}

	/** Gives the page at url the session cookies ("a=1; b=2"). */
	public void syncCookie(Context context, String url, String cookie) {
		if (url == null || url.isEmpty() || cookie == null || cookie.isEmpty()) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (String part : cookie.split(";")) {
			if (part.trim().length() > 0) {
				cookieManager.setCookie(url, part.trim());
			}
		}
		cookieManager.flush();
	}

	/** On: pages found in the native page cache are served from it. */
	public void setNativeCacheSwitch(boolean on) {
		nativeCacheSwitch = on;
	}

	public void setUiInterface(UIInterface uiInterface) {
		this.uiInterface = uiInterface;
	}

	public UIInterface getUiInterface() {
		return uiInterface;
	}

	/** Shows a bar along the top that follows the page's loading progress. */
	@SuppressWarnings("deprecation")
	public void showProgessView() {
		if (progressBar == null) {
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setMax(100);
			int height = (int) (3 * getResources().getDisplayMetrics().density);
			addView(progressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		}
		progressBar.setVisibility(View.VISIBLE);
	}

	/** Calls the page's handler of that name with the params. */
	public void callJsPlugin(String name, String params) {
		callJsPlugin(name, params, null);
	}

	/** Calls the page's handler of that name with the params; its reply reaches the callback. */
	public void callJsPlugin(String name, String params, WVJBResponseCallback callback) {
		String id = "";
		if (callback != null) {
			synchronized (responseCallbacks) {
				id = "native_" + (++callbackSeq);
				responseCallbacks.put(id, callback);
			}
		}
		runJs("WebBridge._handle(" + JSONObject.quote(name) + "," + JSONObject.quote(params == null ? "" : params)
				+ "," + JSONObject.quote(id) + ")");
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		appClient = client;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		appChromeClient = client;
	}

	private void runJs(final String script) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			evaluateJavascript(script, null);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript(script, null);
				}
			});
		}
	}

	/** The plugin of that simple class name, made once per view; null if there is none. */
	private CSIIPlugin plugin(String name) {
		synchronized (plugins) {
			CSIIPlugin plugin = plugins.get(name);
			if (plugin != null || name == null || !name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				return plugin;
			}
			try {
				Class<?> cls = Class.forName(PLUGIN_PACKAGE + name);
				if (!CSIIPlugin.class.isAssignableFrom(cls)) {
					return null;
				}
				plugin = (CSIIPlugin) cls.getDeclaredConstructor().newInstance();
				plugins.put(name, plugin);
				return plugin;
			} catch (ReflectiveOperationException | LinkageError e) {
				return null;
			}
		}
	}

	/** The object the page calls as {@value #BRIDGE_NAME}. */
	public class JsBridge {

		/**
		 * A page's call of plugin.method(params); the callback's value goes back to the page's
		 * callback callbackId ("" for none). Returns whether that plugin method exists.
		 */
		@JavascriptInterface
		public boolean call(String pluginName, String methodName, String params, final String callbackId) {
			final CSIIPlugin plugin = plugin(pluginName);
			if (plugin == null) {
				WebLog.e(TAG, "no plugin " + pluginName);
				return false;
			}
			final Method method;
			try {
				method = plugin.getClass().getMethod(methodName, PluginEntity.class);
			} catch (NoSuchMethodException e) {
				WebLog.e(TAG, "no method " + pluginName + "." + methodName);
				return false;
			}
			final PluginEntity entity = new PluginEntity();
			entity.setParams(params);
			entity.setCallback(new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					if (callbackId != null && !callbackId.isEmpty()) {
						runJs("WebBridge._callback(" + JSONObject.quote(callbackId) + ","
								+ JSONObject.quote(data == null ? "" : data.toString()) + ")");
					}
				}
			});
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					entity.setWebView(CSIIWebView.this);
					try {
						method.invoke(plugin, entity);
					} catch (InvocationTargetException e) {
						WebLog.e(TAG, method.getName() + " failed: " + e.getCause());
					} catch (IllegalAccessException e) {
						WebLog.e(TAG, method.getName() + " not callable");
					}
				}
			});
			return true;
		}

		/** The page's reply to callJsPlugin. */
		@JavascriptInterface
		public void respond(String callbackId, final String data) {
			final WVJBResponseCallback callback;
			synchronized (responseCallbacks) {
				callback = responseCallbacks.remove(callbackId);
			}
			if (callback != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.callback(data);
					}
				});
			}
		}
	}

	private class Client extends WebViewClient {

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return appClient != null && appClient.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (appClient != null) {
				appClient.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			evaluateJavascript(BRIDGE_JS, null);
			if (appClient != null) {
				appClient.onPageFinished(view, url);
			}
			OnLoadUrlFinishListener listener = loadListener;
			loadListener = null;
			if (listener != null) {
				if (loadFailed) {
					listener.onFailure();
				} else {
					listener.onSuccess();
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			if (request.isForMainFrame()) {
				loadFailed = true;
			}
			if (appClient != null) {
				appClient.onReceivedError(view, request, error);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			if (appClient != null) {
				appClient.onReceivedSslError(view, handler, error);
			} else {
				handler.cancel();
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			if (nativeCacheSwitch) {
				String url = request.getUrl().toString();
				InputStream in = CacheManager.getInstance().getCacheFile(getContext(), url);
				if (in != null) {
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
							MimeTypeMap.getFileExtensionFromUrl(url));
					return new WebResourceResponse(mime == null ? "text/html" : mime, "UTF-8", in);
				}
			}
			return appClient != null ? appClient.shouldInterceptRequest(view, request) : null;
		}
	}

	private class ChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
			if (appChromeClient != null) {
				appChromeClient.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (appChromeClient != null) {
				appChromeClient.onReceivedTitle(view, title);
			}
		}
	}
}
