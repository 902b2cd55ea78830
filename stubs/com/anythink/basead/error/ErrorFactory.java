/* Stand-in for TopOn's com.anythink.basead.error.ErrorFactory: makes the ADX's offer load errors. */
package com.anythink.basead.error;

public class ErrorFactory {

    public static BaseAdError createError(String code, String desc) {
        return new BaseAdError(code, desc);
    }
}
