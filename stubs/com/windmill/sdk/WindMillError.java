/* Stand-in for WindMill's com.windmill.sdk.WindMillError: the stand-in's error codes. */
package com.windmill.sdk;

public enum WindMillError {
    ERROR_AD_PLACEMENT(600100),
    ERROR_AD_ADAPTER_LOAD(600300);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
