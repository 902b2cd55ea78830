/* Stand-in for TopOn's com.anythink.basead.error.BaseAdErrorFactory: makes the ADX's render errors. */
package com.anythink.basead.error;

public class BaseAdErrorFactory {

    public static BaseAdError create(String code, String desc) {
        return new BaseAdError(code, desc);
    }
}
