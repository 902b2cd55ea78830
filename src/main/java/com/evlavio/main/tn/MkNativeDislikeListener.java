/*
 * Dislike listener that turns the SDK close-button callback into onAdClose, with an MKAdInfo
 * tagged by Global.nativePlacementId; onAdClose is empty here and can be overridden.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.evlavio.main.Global;

public class MkNativeDislikeListener extends ATNativeDislikeListener {

    @Override
    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
       onAdClose(new MKAdInfo(atAdInfo, Global.nativePlacementId));
    }

    public void onAdClose(MKAdInfo atAdInfo) {

    }
}
