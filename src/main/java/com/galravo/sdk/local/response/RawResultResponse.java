/*
 * Reads code, message and result from the top level of the reply, all three required on every
 * parse.
 */
package com.galravo.sdk.local.response;

/**
 * 远程调用服务响应对象
 *
 */
public class RawResultResponse extends BaseResponse {
    // 结果码
    private long code;
    // 结果提示
    private String message;
    // 结果数据
    private String result;

    @Override
    protected void parseFields() {
        try {
            code     = json.getLong("code");
            // This reply uses the key message, not msg; a reply carrying only msg throws here.
            message  = json.getString("message");
            // result is kept as a string and required even when code signals failure.
            result   = json.getString("result");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public long getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public String getResult() {
        return result;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
