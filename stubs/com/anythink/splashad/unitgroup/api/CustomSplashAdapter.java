/* Stand-in for TopOn's com.anythink.splashad.unitgroup.api.CustomSplashAdapter: the base of a custom splash adapter. */
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    protected CustomSplashEventListener mImpressionListener;

    public abstract void show(Activity activity, ViewGroup container);

    /** What ATSplashAd calls: show in the container with its event listener. */
    public final void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
