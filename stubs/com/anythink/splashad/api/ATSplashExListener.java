/* Stand-in for TopOn's com.anythink.splashad.api.ATSplashExListener: the splash listener with deeplink and download callbacks. */
package com.anythink.splashad.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;

public interface ATSplashExListener extends ATSplashAdListener {

    void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess);

    void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo networkConfirmInfo);
}
