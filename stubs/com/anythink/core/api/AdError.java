/* Stand-in for TopOn's com.anythink.core.api.AdError: TopOn's error code and the network's own code and message. */
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;
    private final String platformCode;
    private final String platformMSG;

    public AdError(String code, String desc, String platformCode, String platformMSG) {
        this.code = code;
        this.desc = desc;
        this.platformCode = platformCode;
        this.platformMSG = platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public String getFullErrorInfo() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]platformCode:[ " + platformCode + " ]platformMSG:[ " + platformMSG + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
