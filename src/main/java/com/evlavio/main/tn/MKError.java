package com.evlavio.main.tn;

import com.anythink.core.api.AdError;

public class MKError {

    private AdError mkError;

    public MKError(AdError mkError) {
        this.mkError = mkError;
    }

    public String getErrorCode() {
        return mkError.getCode();
    }

    public String getMessage() {
        return mkError.getPlatformMSG();
    }

    public String getFullErrorInfo() {
       return mkError.getFullErrorInfo();
    }

    public String getDesc() {
        return mkError.getDesc();
    }

    public String getPlatformCode() {
        return mkError.getPlatformCode();
    }

    @Override
    public String toString() {
        return mkError.toString();
    }
}
