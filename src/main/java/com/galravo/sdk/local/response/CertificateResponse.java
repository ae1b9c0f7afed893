/*
 * Reads a certificate-recognition reply: code and msg on every parse, the image URL whenever a
 * result object is present, and the issuing agency and validity dates only when code is 0. Getters
 * return null for any field the reply did not fill.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

/**
 * 证书识别服务远程调用响应对象
 *
 */
public class CertificateResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 发证机关，code为0时有值
    private String agency;
    // 证件的有效期起始日期，code为0时有值
    private String validDateBegin;
    // 证件的有效期截至日期，code为0时有值
    private String validDateEnd;
    // 证件图片的url地址
    private String imageUrl;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            // With code 0 a missing result throws; otherwise optJSONObject yields null, so
            // {"code":3,"msg":"x"} parses and leaves imageUrl null.
            JSONObject result = code == 0 ? json.getJSONObject("result") : json.optJSONObject("result");
            if (result != null) {
                imageUrl      = result.getString("imageUrl");
            }
            if(code == 0) {
                // result is non-null here because the code-0 branch above used getJSONObject.
                agency        = result.getString("agency");
                validDateBegin= result.getString("validDateBegin");
                validDateEnd  = result.getString("validDateEnd");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getAgency() {
        return agency;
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

    public String getValidDateBegin() {
        return validDateBegin;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
