/* Stand-in for WindMill's com.windmill.sdk.base.WMAdapterError: an adapter's error code and message. */
package com.windmill.sdk.base;

public class WMAdapterError {

    private final int errorCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
