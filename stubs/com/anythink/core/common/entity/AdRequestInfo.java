/* Stand-in for TopOn's com.anythink.core.common.entity.AdRequestInfo: an ADX request's format and DSP settings (reference). */
package com.anythink.core.common.entity;

public class AdRequestInfo {

    /** 0 native, 1 reward video, 2 banner, 3 interstitial, 4 splash. */
    public final int format;
    /** The placement's DSP settings, JSON by network id. */
    public final String reference;

    public AdRequestInfo(int format, String reference) {
        this.format = format;
        this.reference = reference;
    }
}
