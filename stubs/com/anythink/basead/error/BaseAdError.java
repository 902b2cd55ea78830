/* Stand-in for TopOn's com.anythink.basead.error.BaseAdError: an ADX error code and message. */
package com.anythink.basead.error;

public class BaseAdError {

    private final String code;
    private final String desc;

    public BaseAdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code:[ " + code + " ]desc:[ " + desc + " ]";
    }
}
