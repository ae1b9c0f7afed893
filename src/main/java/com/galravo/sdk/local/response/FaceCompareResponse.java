/*
 * Parses a face-comparison reply: code and msg on every parse, and similarity, verifyResult and
 * both image URLs only when code is 0, where all four keys inside result are required.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

/**
 * 人脸对比服务远程调用响应对象
 *
 */
public class FaceCompareResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 相似度
    private String similarity;
    // 对比结果
    private int    verifyResult;
    // 身份证信息图像地址
    private String idCardImageUrl;
    // 人脸图像地址
    private String faceImageUrl;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            if(0 == code) {
                JSONObject result = json.getJSONObject("result");
                // similarity is kept as the string from the reply, not a number.
                similarity        = result.getString("similarity");
                // With a non-zero code verifyResult stays 0 and the strings stay null, so check
                // getCode before reading them.
                verifyResult      = result.getInt("verifyResult");
                idCardImageUrl    = result.getString("idCardImageUrl");
                faceImageUrl      = result.getString("faceImageUrl");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public long getCode() {
        return code;
    }
    public String getFaceImageUrl() {
        return faceImageUrl;
    }
    public String getIdCardImageUrl() {
        return idCardImageUrl;
    }
    public String getMsg() {
        return msg;
    }
    public String getSimilarity() {
        return similarity;
    }
    public int getVerifyResult() {
        return verifyResult;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
