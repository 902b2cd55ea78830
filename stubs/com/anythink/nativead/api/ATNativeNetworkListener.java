/* Stand-in for TopOn's com.anythink.nativead.api.ATNativeNetworkListener: the app's native load listener. */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
