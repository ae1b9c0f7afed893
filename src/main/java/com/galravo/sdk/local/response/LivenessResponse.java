/*
 * Parses a liveness-detection reply: code and msg on every parse, and livenessStatus, image URL
 * and base64 image only when code is 0.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

/**
 * 活体检测远程调用响应对象
 *
 */
public class LivenessResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 活体检测状态
    private int livenessStatus;
    // 活体检测图片的url地址
    private String imageUrl;
    // 活体检测图片的base64编码
    private String imageBase64;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            // In this branch result and all three keys are required; a missing one throws, though
            // code and msg are already set.
            if(code == 0) {
                JSONObject result = json.getJSONObject("result");
                // livenessStatus is stored as the raw integer; with a non-zero code it stays 0 and
                // both image fields stay null.
                livenessStatus    = result.getInt("livenessStatus");
                imageUrl          = result.getString("imageUrl");
                imageBase64       = result.getString("imageBase64");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getCode() {
        return code;
    }

    public int getLivenessStatus() {
        return livenessStatus;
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
