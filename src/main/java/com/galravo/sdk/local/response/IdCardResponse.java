/*
 * Parses an ID-card recognition reply: code and msg on every parse, the image URL whenever a
 * result object exists, and the six card fields only when code is 0. All values are kept as
 * strings exactly as sent; fields the reply did not fill stay null.
 */
package com.galravo.sdk.local.response;

import org.json.JSONObject;

/**
 * 身份证识别服务远程调用响应对象
 *
 */
public class IdCardResponse extends BaseResponse {
    // 结果码，0代表成功，其他都是失败
    private long code;
    // 结果提示
    private String msg;
    // 姓名，code为0时有值
    private String name;
    // 地址,code为0时有值
    private String address;
    // 身份证号码,code为0时有值
    private String citizenId;
    // 性别,code为0时有值
    private String gender;
    // 民族,code为0时有值
    private String nation;
    // 出生日期,code为0时有值
    private String birthday;
    // 身份证图片的url地址
    private String imageUrl;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            // code 0 demands result via getJSONObject; any other code accepts its absence, e.g.
            // {"code":1,"msg":"fail"} leaves every field but code and msg null.
            JSONObject result = code == 0 ? json.getJSONObject("result") : json.optJSONObject("result");
            if (result != null) {
                // When result exists, imageUrl is required even for a failing code, so a result
                // object without it throws.
                imageUrl      = result.getString("imageUrl");
            }
            if(code == 0) {
                // result cannot be null here, because code 0 took the getJSONObject path above.
                name          = result.getString("name");
                address       = result.getString("address");
                citizenId     = result.getString("citizenId");
                gender        = result.getString("gender");
                nation        = result.getString("nation");
                birthday      = result.getString("birthday");
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCitizenId() {
        return citizenId;
    }

    public long getCode() {
        return code;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
