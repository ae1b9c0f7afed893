/*
 * Parses a similarity reply: code and msg on every parse, and, when code is 0, the result's image
 * URL, its own inner code and a similar string.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

public class SimilarityResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 图像地址
    private String imageUrl;
    // 返回码
    private int    resultCode;
    private String similar;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            if(0 == code) {
                JSONObject result = json.getJSONObject("result");
                imageUrl          = result.getString("imageUrl");
                // This inner code is separate from the top-level code; a reply can carry 0 outside
                // and another value here.
                resultCode        = result.getInt("code");
                // desc字段只读取不保存，缺失时同样抛出异常
                result.getString("desc");
                // similar is kept as a string; with a non-zero top-level code it stays null and
                // resultCode stays 0.
                similar           = result.getString("similar");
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

    public int getResultCode() {
        return resultCode;
    }
    public String getSimilar() {
        return similar;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
