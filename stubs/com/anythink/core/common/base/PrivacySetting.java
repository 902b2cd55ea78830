/* Stand-in for TopOn's com.anythink.core.common.base.PrivacySetting: the app's privacy choice; the stand-in lets device info be used. */
package com.anythink.core.common.base;

import android.content.Context;

public class PrivacySetting {

    private static final PrivacySetting instance = new PrivacySetting();

    public static PrivacySetting getInstance(Context context) {
        return instance;
    }

    public boolean canUseDeviceInfo() {
        return true;
    }
}
