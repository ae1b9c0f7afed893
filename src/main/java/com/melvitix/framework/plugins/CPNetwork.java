/*
 * Exposes HTTP calls to the web page. Each Request method unpacks a params object with a Url
 * string and an optional Params string holding JSON, and hands them to the NetWorkUtil singleton
 * for the entity's activity. The asynchronous outcome is wrapped by initResult into a JSON string
 * for the entity's callback. GET, form POST and image download send Params as a string map built
 * by JsonToMap, while plain POST and upload send the Params JSON serialized as one string. Success
 * replies carry status 200 and failures status 0.
 */
package com.melvitix.framework.plugins;

import android.graphics.Bitmap;

import com.melvitix.core.util.FormatTools;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.entity.PluginEntity;
import com.melvitix.framework.web.CSIIPlugin;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation marks the class for the imported instrumentation agent, and JSON serialization
 * below goes through that agent's helper.
 */
@NBSInstrumented
public class CPNetwork extends CSIIPlugin {
    /**************************************************************************************************************
     *******************************************<使用说明><服务端命名规范>*******************************************
     **************************************************************************************************************
     * 一、插件名称规范
     *      1、请求可以使用requestPost、requestGet等请求名称(参考下方功能列表)
     *      2、插件名称需要准确体现插件的功能及返回值类型。下方示例中，'RequestPostForString'代表发送Post请求，请求结果返回String。
     *
     * 二、参数命名规范
     *      接口参数设置为如下格式，以确保格式化后的正确性
     *      {
     *          "Url":"";
     *          "Params":"{}"
     *      }
     *
     * 三、调用方式
     *      WebBridge.call("CPNetwork", "插件名称", "参数")
     *
     * 四、已有功能解释
     *      RequestGetForString：get请求，返回String。
     *  	RequestPostForString：post请求，返回String
     *      RequestPostFormForString：post请求，返回String，请求参数以Form表单形式提交
     *      RequestImageForUpload：上传图片请求
     *      RequestImageForDownload：下载图片请求
     *
     * 五、调用方示例：
     *      <CPNetwork><RequestPostForString>
     *      WebBridge.call("CPNetwork", "RequestPostForString", param1, callback);
     *          param1：
     *      {
     *          "Url":"https://www.baidu.com",
     *          "Params":"{
     *                         "key1":"value1",
     *                         "key2":"value2"
     *                     }"
     *      };
     */
    private static final String TAG = "CPNetwork";
    public static String ClassName = "";


    /**
     * get请求，返回String类型数据
     *
     * @param entity {"Url":"","Params":""}
     */
    public void RequestGetForString(final PluginEntity entity) {
        // urlParams defaults to empty and json to null, so a malformed params object still leads
        // to a request with an empty URL and no parameters rather than an early return.
        String urlParams = "";
        JSONObject json = null;
        try {
            // Url is read before Params is parsed, so if only the Params string is invalid JSON
            // the URL survives and json stays null. optString yields an empty string for an absent
            // key, which is why an empty Params is skipped.
            JSONObject entityJson = new JSONObject(entity.getParams().toString());
            urlParams = entityJson.optString("Url");
            String params = entityJson.optString("Params");
            if (!"".equals(params)) {
                json = new JSONObject(params);
            }
            LogUtil.d(TAG,"RequestGetForString:params:"+json);
        } catch (JSONException e) {
            LogUtil.e(TAG,"RequestPostForString:参数格式错误！"+entity.getParams().toString());
            LogUtil.e(TAG,e.getMessage());
        }

        // JsonToMap turns json into string pairs, giving an empty map when json is null. The
        // numeric second argument is passed through to NetWorkUtil as-is.
        NetWorkUtil.getInstance(entity.getWebView().getActivity()).requestGet(urlParams,4, JsonToMap(json), new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                // onSuccess casts the result to String, so NetWorkUtil must deliver text for this
                // call. Without a registered callback the reply is dropped.
                if (entity.getCallback() != null)
                    entity.getCallback().callback(initResult(200, (String) object));
            }

            @Override
            public void onError(Object object) {
                // Error text from NetWorkUtil is used as the data when present, otherwise a fixed
                // failure message, both under status 0.
                if (entity.getCallback() == null)
                    return;
                if (object != null)
                    entity.getCallback().callback(initResult(0, (String) object));
                else
                    entity.getCallback().callback(initResult(0, "请求失败!"));
            }
        });
    }

    /**
     * 发送Post请求，返回String类型数据
     *
     * @param entity {"Url":"","Params":""}
     */
    public void RequestPostForString(final PluginEntity entity) {
        String urlParams = "";
        JSONObject json = null;
        // Parsing matches RequestGetForString, but here json is later serialized whole, so a null
        // json sends a null body instead of an empty map.
        try {
            JSONObject entityJson = new JSONObject(entity.getParams().toString());
            urlParams = entityJson.optString("Url");
            String params = entityJson.optString("Params");
            if (!"".equals(params)) {
                json = new JSONObject(params);
            }
            LogUtil.d(TAG,"RequestPostForString:params:"+json);
        } catch (JSONException e) {
            LogUtil.e(TAG,"RequestPostForString:参数格式错误！"+entity.getParams().toString());
            LogUtil.e(TAG,e.getMessage());
        }

        // params可以为null或者字符串
        NetWorkUtil.getInstance(entity.getWebView().getActivity()).requestPost(urlParams, 3,
                (json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : (json != null ? json.toString() : null), new NetWorkUtil.ResultCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        if (entity.getCallback() != null)
                            entity.getCallback().callback(initResult(200, (String) object));
                    }

                    @Override
                    public void onError(Object object) {
                        // Without braces the if/else nests under the callback null check, so
                        // nothing happens when no callback is registered.
                        if (entity.getCallback() != null)
                            if (object != null) {
                                entity.getCallback().callback(initResult(0, (String) object));
                            } else {
                                entity.getCallback().callback(initResult(0, "请求失败!"));
                            }
                    }
                });
    }

    /**
     * 发送Post请求（请求格式为Form表单），返回String类型数据
     *
     * @param entity {"Url":"","Params":""}
     */
    public void RequestPostFormForString(final PluginEntity entity) {
        String urlParams = "";
        JSONObject json = null;
        try {
            JSONObject entityJson = new JSONObject(entity.getParams().toString());
            urlParams = entityJson.optString("Url");
            String params = entityJson.optString("Params");
            if (!"".equals(params)) {
                json = new JSONObject(params);
            }
            LogUtil.d(TAG,"RequestPostForString:params:"+json);
        } catch (JSONException e) {
            LogUtil.e(TAG,"RequestPostForString:参数格式错误！"+entity.getParams().toString());
            LogUtil.e(TAG,e.getMessage());
        }

        // Unlike RequestPostForString, this sends the parameters as a map, which per the doc above
        // are submitted as form fields.
        NetWorkUtil.getInstance(entity.getWebView().getActivity()).requestPost(urlParams, 3, JsonToMap(json), new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (entity.getCallback() != null)
                    entity.getCallback().callback(initResult(200, (String) object));
            }

            @Override
            public void onError(Object object) {
                if (entity.getCallback() != null)
                    if (object != null) {
                        entity.getCallback().callback(initResult(0, (String) object));
                    } else {
                        entity.getCallback().callback(initResult(0, "请求失败!"));
                    }
            }
        });
    }

    /**
     * 向服务器请求图片，返回Base64编码
     *
     * @param entity
     */
    public void RequestImageForDownload(final PluginEntity entity) {
        String urlParams = "";
        JSONObject json = null;
        try {
            JSONObject entityJson = new JSONObject(entity.getParams().toString());
            urlParams = entityJson.optString("Url");
            String params = entityJson.optString("Params");
            if (!"".equals(params)) {
                json = new JSONObject(params);
            }
            LogUtil.d(TAG,"RequestImageForDownload:params:"+json);
        } catch (JSONException e) {
            LogUtil.e(TAG,"RequestPostForString:参数格式错误！"+entity.getParams().toString());
            LogUtil.e(TAG,e.getMessage());
        }

        // The download carries its parameters as a map, like the GET and form POST calls.
        NetWorkUtil.getInstance(entity.getWebView().getActivity()).requestImageDownload(urlParams, 5, JsonToMap(json), new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                // Only a Bitmap result is answered: FormatTools converts it to a Base64 string
                // placed under data, and any other success object produces no callback.
                if (object != null && object instanceof Bitmap) {

                    Bitmap bitmap = (Bitmap) object;
                    String base64Str = FormatTools.getInstance().bitmaptoString(bitmap);
                    if (entity.getCallback() != null) {
                        entity.getCallback().callback(initResult(200, base64Str));
                    }
                }
            }

            @Override
            public void onError(Object object) {
                if (entity.getCallback() != null)
                    entity.getCallback().callback(initResult(0, object != null ? (String) object : "请求失败!"));
            }
        });

    }

    /**
     * 向服务器请求文件
     *
     * @param entity {"Params":"请求参数"， "Url":"请求地址"}
     */
    public void RequestImageForUpload(final PluginEntity entity) {
        String urlParams = "";
        JSONObject json = null;
        try {
            JSONObject entityJson = new JSONObject(entity.getParams().toString());
            urlParams = entityJson.optString("Url");
            String params = entityJson.optString("Params");
            if (!"".equals(params)) {
                json = new JSONObject(params);
            }
            LogUtil.d(TAG,"RequestImageForUpload:params:"+json);
        } catch (JSONException e) {
            LogUtil.e(TAG,"RequestPostForString:参数格式错误！"+entity.getParams().toString());
            LogUtil.e(TAG,e.getMessage());
        }
        // Upload posts the Params JSON as one serialized string, the same body shape as
        // RequestPostForString but with a different numeric argument.
        NetWorkUtil.getInstance(entity.getWebView().getActivity()).requestPost(urlParams, 6, (json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : (json != null ? json.toString() : null), new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                if (entity.getCallback() != null) {
                    entity.getCallback().callback(initResult(200, (String) object));
                }
            }

            @Override
            public void onError(Object object) {
                if (entity.getCallback() != null)
                    entity.getCallback().callback(initResult(0, object != null ? (String) object : "请求失败!"));
            }
        });

    }

    //########################################################################################################
    //########################################################################################################
    private Map<String, String> JsonToMap(JSONObject json) {
        // Builds a flat String map from the object's top-level keys, with nested objects or arrays
        // kept as their JSON text. For example, {"a":1,"b":{"c":2}} gives a="1" and b="{"c":2}".
        Map<String, String> mapParams = new HashMap<String, String>();
        // A null object yields an empty map rather than null, so callers without Params still pass
        // a usable map.
        if (json == null) {
            return mapParams;
        }
        try {
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String outKey = iterator.next().toString();
                mapParams.put(outKey, json.get(outKey).toString());
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"Josn转Map失败！json：" + ((json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : json.toString()));
            LogUtil.e(TAG,e.getMessage());
            // Any failure during iteration discards the partial map and returns null, so callers
            // receive null rather than a subset of the keys.
            mapParams = null;
        }
        return mapParams;
    }

    /**
     * Wraps a reply as {"status":status,"data":...}, embedding data as a nested object when it
     * parses as a JSON object and as a plain string otherwise, including JSON arrays. So
     * initResult(200, "{"a":1}") gives {"status":200,"data":{"a":1}}, and initResult(0, "请求失败!")
     * gives {"status":0,"data":"请求失败!"}.
     */
    private String initResult(int status, String data) {
        JSONObject json = new JSONObject();
        JSONObject dataJson = null;
        boolean flag = true;
        try {
            dataJson = new JSONObject(data);
        } catch (JSONException e) {
            flag = false;
        }
        try {
            json.put("status", status);
            if (!flag) {
                json.put("data", data);
            } else {
                json.put("data", dataJson);
            }
        } catch (JSONException e) {
        }
        return (json instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(json) : json.toString();
    }


}
