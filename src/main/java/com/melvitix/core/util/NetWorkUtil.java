/*
 * Wraps a shared Network client for the app: every call fetches Network.getInstance with the
 * stored context and forwards headers, fixed params, certificate setup, cancellation and cookie
 * clearing to it. The text, image and upload requests first turn a URL without "http" into
 * Constant.Ip plus its last path segment; the stream methods skip this step. When a
 * CryptoInterface is set, the parameter map is turned into JSON by mapToJson, encrypted, and
 * turned back into a map by jsonToMap. String responses are decrypted with the same URL before
 * they reach the caller's ResultCallBack, while bitmap and stream results are passed on unchanged.
 */
package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvitix.core.interf.CryptoInterface;
import com.melvitix.framework.util.WebLog;
import com.melvitix.network.Network;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultBitmapCallback;
import com.melvitix.network.okhttp.callback.ResultCallback;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求相关工具类
 *
 */
@NBSInstrumented
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";
    /**
     * Application context when built through getInstance; it is handed to Network.getInstance on
     * every call.
     */
    private Context context = null;
    /**
     * Created on the first getInstance call and reused after that, so later calls ignore their
     * context argument.
     */
    private static NetWorkUtil netWorkUtil = null;
    /**
     * Null until setCryptoInterface is called; while null, parameters are sent and responses
     * returned as they are. Callbacks read this field when the response arrives, so changing it
     * between send and reply changes which interface decrypts.
     */
    private CryptoInterface cryptoInterface = null;

    /**
     * Public, so callers can build instances apart from the one getInstance keeps, each with its
     * own cryptoInterface.
     */
    public NetWorkUtil(Context context) {
        super();
        this.context = context;
    }

    /**
     * 获得实例对象
     *
     * @param context
     * @return
     */
    public static NetWorkUtil getInstance(Context context) {
        // Keeps the application context rather than the passed one, so the shared instance holds
        // no reference to the caller's context.
        if (netWorkUtil == null) {
            netWorkUtil = new NetWorkUtil(context.getApplicationContext());
        }
        return netWorkUtil;
    }

    /**
     * 设置通用请求头
     */
    public void setHeaders(Map<String, String> headers) {
        Network.getInstance(context).setHeaders(headers);
    }

    /**
     * 设置请求固定参数
     */
    public void setFixedRequestParams(Map<String, String> fixedParams) {
        Network.getInstance(context).setFixedRequestParams(fixedParams);
    }

    // 单向认证，传入服务端证书
    public void AuthenticationOneway(InputStream... certificates) {
        Network.getInstance(context).AuthenticationOneway(certificates);
    }

    public void closeHostnameVerifier() {
        Network.getInstance(context).closeHostnameVerifier();
    }

    // 双向认证，传入客户端证书库、服务端证书及密码
    public void AuthenticationBothway(InputStream jksKeyStore, InputStream[] certificates, String password,
                                      String privateKey) {
        Network.getInstance(context).AuthenticationBothway(jksKeyStore, certificates, password, privateKey);
    }

    // 双向认证（PKCS12），同样交由AuthenticationBothway处理
    public void AuthenticationBothwayForPKCS12(InputStream pfxKeyStore, InputStream[] certificates, String password,
                                               String privateKey) {
        // Makes the same AuthenticationBothway call as the JKS variant, with the PKCS12 stream in
        // the key store position.
        Network.getInstance(context).AuthenticationBothway(pfxKeyStore, certificates, password, privateKey);
    }

    /**
     * 根据tag 取消请求
     * tag 请求标识
     */
    public void cancelRequest(Object tag) {
        Network.getInstance(context).cancelRequest(tag);
    }

    /**
     * 清除cookies
     */
    public void clearCookies() {
        Network.getInstance(context).clearCookies();
    }

    public void setCryptoInterface(CryptoInterface cryptoInterface) {
        this.cryptoInterface = cryptoInterface;
    }

    /**
     * Sends an asynchronous GET; the caller gets the body, decrypted if a CryptoInterface is set,
     * as a String in onSuccess, or the exception message in onError.
     */
    public void requestGet(String url, Object tag, Map<String, String> keyValues, final ResultCallBack resultCallBack) {
        LogUtil.d(TAG, "requestGet--url:" + url);
        // Example: "api/user/login" becomes Constant.Ip + "login", and "login" also becomes
        // Constant.Ip + "login"; any URL containing "http", including https ones, is left as it
        // is.
        if(!url.contains("http")){//url不含http时使用固定IP拼接，含“/”时只取最后一段
            if(url.contains("/")){
                url = Constant.Ip+url.substring(url.lastIndexOf("/")+1,url.length());
            }else{
                url = Constant.Ip+url;
            }
        }
        // A null map becomes an empty map and is never encrypted; only a non-null map goes through
        // mapToJson, encryptRequest and jsonToMap, so its values come back as strings.
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        // url is reassigned above, so the anonymous callback needs this final copy; it also makes
        // decryptResponse see the same URL that encryptRequest saw.
        final String requestUrl = url;
        Network.getInstance(context).requestGetAsyn(url, tag, keyValues, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                String result = response;
                if (null != cryptoInterface) {
                    result = cryptoInterface.decryptResponse(requestUrl, response);
                }
                resultCallBack.onSuccess(result);
            }
        });
    }

    /**
     * Same flow as requestGet, but the parameters go out as a POST through requestPostAsyn.
     */
    public void requestPost(String url, Object tag, Map<String, String> keyValues, final ResultCallBack resultCallBack) {
        LogUtil.d(TAG, "requestPost--url:" + url);
        if(!url.contains("http")){//url不含http时使用固定IP拼接，含“/”时只取最后一段
            if(url.contains("/")){
                url = Constant.Ip+url.substring(url.lastIndexOf("/")+1,url.length());
            }else{
                url = Constant.Ip+url;
            }
        }
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        final String requestUrl = url;
        Network.getInstance(context).requestPostAsyn(url, tag, keyValues, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                String result = response;
                if (null != cryptoInterface) {
                    result = cryptoInterface.decryptResponse(requestUrl, response);
                }
                resultCallBack.onSuccess(result);
            }
        });
    }

    /**
     * Posts a raw string body; when a CryptoInterface is set, the body must be JSON text, because
     * it is parsed, encrypted and written back to a string before sending.
     */
    public void requestPost(String url, Object tag, String content, final ResultCallBack resultCallBack) {
        LogUtil.d(TAG, "requestPost--url:" + url);
        if(!url.contains("http")){//url不含http时使用固定IP拼接，含“/”时只取最后一段
            if(url.contains("/")){
                url = Constant.Ip+url.substring(url.lastIndexOf("/")+1,url.length());
            }else{
                url = Constant.Ip+url;
            }
        }
        if (null != cryptoInterface) {
            try {
                // A body that is not valid JSON throws here, so the caller gets onError and
                // nothing is sent. Without a CryptoInterface, the body is sent unparsed.
                JSONObject result = cryptoInterface.encryptRequest(url, NBSJSONObjectInstrumentation.init(content));
                content = !(result instanceof JSONObject)?result.toString():NBSJSONObjectInstrumentation.toString(result);
            } catch (JSONException e) {
                WebLog.e(TAG, "requestPost请求报文格式错误！" + e.getMessage());
                resultCallBack.onError(e.getMessage());
                return;
            }
        }
        final String requestUrl = url;
        Network.getInstance(context).requestPostAsyn(url, tag, content, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                String result = response;
                if (null != cryptoInterface) {
                    result = cryptoInterface.decryptResponse(requestUrl, response);
                }
                resultCallBack.onSuccess(result);
            }
        });
    }

    /**
     * Posts params and hands the decoded Bitmap to onSuccess; unlike the text requests, the
     * response is not decrypted.
     */
    public void requestImageDownload(String url, Object tag, Map<String, String> params, final ResultCallBack resultCallBack) {
        LogUtil.d(TAG, "requestImageDownload--url:" + url);
        if(!url.contains("http")){//url不含http时使用固定IP拼接，含“/”时只取最后一段
            if(url.contains("/")){
                url = Constant.Ip+url.substring(url.lastIndexOf("/")+1,url.length());
            }else{
                url = Constant.Ip+url;
            }
        }
        if (null == params) {
            params = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                params = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(params)));
            }
        }
        Network.getInstance(context).requestPostBitmapAsyn(url, tag, params, new ResultBitmapCallback() {
            @Override
            public void onResponse(Bitmap bitmap) {
                resultCallBack.onSuccess(bitmap);
            }

            @Override
            public void onError(Request request, Exception e) {
                resultCallBack.onError(e.getMessage());
            }
        });
    }

    public void requestFileUpload(String url, Object tag, Map<String, String> params, Map<String, File> files, final ResultCallBack resultCallBack) {
        LogUtil.d(TAG, "requestFileUpload--url:" + url);
        // Assigned exactly once in each branch, so it can be final and be used directly inside the
        // callback.
        final String requestUrl;
        if(!url.contains("http")){//url不含http时使用固定IP拼接，含“/”时只取最后一段
            if(url.contains("/")){
                requestUrl = Constant.Ip+url.substring(url.lastIndexOf("/")+1,url.length());
            }else{
                requestUrl = Constant.Ip+url;
            }
        }else{
            requestUrl = url;
        }
        // Encryption builds a new map, so the caller's map is left untouched; without a
        // CryptoInterface, the same map object is passed on.
        Map<String, String> paramsTemp;
        if (null == params) {
            paramsTemp = new HashMap<String, String>();
        } else {
            paramsTemp = params;
            if (null != cryptoInterface) {
                paramsTemp = jsonToMap(cryptoInterface.encryptRequest(requestUrl, mapToJson(params)));
            }
        }
        // files is forwarded as given and is not encrypted; only the text parameters go through
        // encryptRequest.
        Network.getInstance(context).requestUploadFile(requestUrl, tag, paramsTemp, files, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                resultCallBack.onError(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                String result = response;
                if (null != cryptoInterface) {
                    result = cryptoInterface.decryptResponse(requestUrl, response);
                }
                resultCallBack.onSuccess(result);
            }
        });
    }

    /**
     * 异步流请求
     *
     * @param url                 请求地址
     * @param tag                 请求标签(后期可通过标签取消请求)
     * @param keyValues           请求参数
     * @param resultStreamCallback 返回结果回调接口
     */
    public void requestStreamAsyn(String url, Object tag, Map<String, String> keyValues, ResultStreamCallback resultStreamCallback) {
        // Unlike the text requests, the URL is used as given with no Constant.Ip rewrite, and the
        // stream callback gets the raw response with no decryption.
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        Network.getInstance(context).requestGetStreamAsyn(url, tag, keyValues, resultStreamCallback);
    }

    /**
     * 同步流请求
     *
     * @param url                 请求地址
     * @param tag                 请求标签(后期可通过标签取消请求)
     * @param keyValues           请求参数
     * @param resultStreamCallback 返回结果回调接口
     * @return 请求成功返回流
     */
    public InputStream requestStreamSync(String url, Object tag, Map<String, String> keyValues, ResultStreamCallback resultStreamCallback) {
        // Same parameter handling as requestStreamAsyn; the stream that Network returns is handed
        // straight back to the caller.
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        return Network.getInstance(context).requestGetStreamSync(url, tag, keyValues, resultStreamCallback);
    }

    /**
     * 异步流请求
     *
     * @param url                 请求地址
     * @param tag                 请求标签(后期可通过标签取消请求)
     * @param keyValues           请求参数
     * @param resultStreamCallback 返回结果回调接口
     */
    public void requestStreamAsynPost(String url, Object tag, Map<String, String> keyValues, ResultStreamCallback resultStreamCallback) {
        // POST counterpart of requestStreamAsyn; parameters are handled the same way.
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        Network.getInstance(context).requestPostStreamAsyn(url, tag, keyValues, resultStreamCallback);
    }

    /**
     * 同步流请求
     *
     * @param url                 请求地址
     * @param tag                 请求标签(后期可通过标签取消请求)
     * @param keyValues           请求参数
     * @param resultStreamCallback 返回结果回调接口
     * @return 请求成功返回流
     */
    public InputStream requestStreamSyncPost(String url, Object tag, Map<String, String> keyValues, ResultStreamCallback resultStreamCallback) {
        // POST counterpart of requestStreamSync; the stream from Network is returned unchanged.
        if (null == keyValues) {
            keyValues = new HashMap<String, String>();
        } else {
            if (null != cryptoInterface) {
                keyValues = jsonToMap(cryptoInterface.encryptRequest(url, mapToJson(keyValues)));
            }
        }
        return Network.getInstance(context).requestPostStreamSync(url, tag, keyValues, resultStreamCallback);
    }

    /**
     * Flattens a JSON object into string pairs, since optString gives numbers, booleans and nested
     * objects in string form; for example {"id":5} gives "id" -> "5". A null object, such as
     * encryptRequest returning null, yields an empty map, so the request still goes out.
     */
    private Map<String, String> jsonToMap(JSONObject json) {
        WebLog.d(TAG, "通讯报文转换jsonToMap：" + (null == json ? "null" : NBSJSONObjectInstrumentation.toString(json)));
        Map<String, String> map = new HashMap<String, String>();
        if (null == json) {
            return map;
        }
        for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
            String key = iter.next();
            String value = json.optString(key);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Builds a JSON object from the map, and a null map gives an empty object. An entry whose put
     * throws JSONException is skipped, so the other entries still convert.
     */
    private JSONObject mapToJson(Map<String, String> param) {
        JSONObject json = new JSONObject();
        if (null == param) {
            return json;
        }
        for (Iterator<String> iter = param.keySet().iterator(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                json.put(key, param.get(key));
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * onSuccess receives a String for text requests and a Bitmap for requestImageDownload. onError
     * receives the exception message, which is null when the exception has none.
     */
    public interface ResultCallBack {
        void onSuccess(Object result);

        void onError(Object error);
    }

}
