/* Stand-in for TopOn's com.anythink.core.api.ATSDK: only the personalized-ad setting its callers read. */
package com.anythink.core.api;

public class ATSDK {

    private static int personalizedAdStatus;

    /** 1 personalized, 2 not personalized, 0 not set. */
    public static void setPersonalizedAdStatus(int status) {
        personalizedAdStatus = status;
    }

    public static int getPersionalizedAdStatus() {
        return personalizedAdStatus;
    }
}
