/*
 * Reads code, msg and an optional image URL; the URL is taken from result whenever that key holds
 * an object, regardless of code.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

public class ImageResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 图片的url地址
    private String imageUrl;

    @Override
    protected void parseFields() {
        try {
            code     = json.getLong("code");
            msg      = json.getString("msg");
            // optJSONObject gives null when result is absent or not an object, leaving imageUrl
            // null; a present object without imageUrl throws.
            JSONObject result = json.optJSONObject("result");
            if (result != null) {
                imageUrl = result.getString("imageUrl");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public long getCode() {
        return code;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getMsg() {
        return msg;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
