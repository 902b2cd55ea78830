/*
 * Wraps an SDK AdError and forwards each getter to it, so listener callbacks hand app code one
 * error type; toString reuses the wrapped error's text.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.AdError;

public class MKError {

    private AdError adError;

    public MKError(AdError adError) {
        this.adError = adError;
    }

    public String getErrorCode() {
        return adError.getCode();
    }

    /**
     * Returns the platform message, which is separate from getDesc.
     */
    public String getMessage() {
        return adError.getPlatformMSG();
    }

    public String getFullErrorInfo() {
       return adError.getFullErrorInfo();
    }

    public String getDesc() {
        return adError.getDesc();
    }

    public String getPlatformCode() {
        return adError.getPlatformCode();
    }

    @Override
    public String toString() {
        return adError.toString();
    }
}
