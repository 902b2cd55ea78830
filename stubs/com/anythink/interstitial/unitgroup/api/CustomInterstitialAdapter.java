/* Stand-in for TopOn's com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter: the base of a custom interstitial adapter. */
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {

    protected CustomInterstitialEventListener mImpressListener;

    public abstract void show(Activity activity);

    /** What ATInterstitial calls: show with its event listener. */
    public final void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
