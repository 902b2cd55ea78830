/* Stand-in for Tianmu's com.tianmu.ad.error.TianmuError: an error code and message. */
package com.tianmu.ad.error;

public class TianmuError {

    public static final int INIT_FAILED = 1001;
    public static final int NOT_INITIALIZED = 1002;
    public static final int NO_SLOT = 1003;

    private final int code;
    private final String error;

    public TianmuError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
