/* Stand-in for TopOn's com.anythink.interstitial.api.ATInterstitialExListener: the interstitial listener with deeplink and download callbacks. */
package com.anythink.interstitial.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;

public interface ATInterstitialExListener extends ATInterstitialListener {

    void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo);
}
