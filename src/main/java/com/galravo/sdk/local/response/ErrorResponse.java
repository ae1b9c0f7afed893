/*
 * Holds the code and msg of an error reply, read by parseFields from the json that
 * BaseResponse.parse builds first.
 */
package com.galravo.sdk.local.response;

public class ErrorResponse extends BaseResponse {
    private long code;
    private String msg;

    @Override
    protected void parseFields() {
        try {
            // Both keys are required; if msg is missing, code is already set when the exception
            // leaves.
            code = json.getLong("code");
            msg  = json.getString("msg");
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public long getCode() {
        return code;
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
