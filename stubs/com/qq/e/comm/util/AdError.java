/* Stand-in for GDT's com.qq.e.comm.util.AdError: an error code and message. */
package com.qq.e.comm.util;

public class AdError {

    public static final int NOT_INITIALIZED = 2001;
    public static final int NO_SLOT = 2002;
    public static final int NOT_PLAYABLE = 2003;

    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }
}
