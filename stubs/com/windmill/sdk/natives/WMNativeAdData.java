/*
 * Stand-in for WindMill's com.windmill.sdk.natives.WMNativeAdData: one native ad a custom adapter
 * loaded, as the app gets it. The adapter's ad tells its adapter (callNativeAdShow/Click/Close) when it
 * is shown, clicked or closed, which the app's WMNativeAdLoadListener then hears.
 */
package com.windmill.sdk.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class WMNativeAdData {

    /** Shows the ad in the app's container; clickViews click it, closeView (or null) closes it. */
    public abstract void connectAdToView(Activity activity, ViewGroup container, List<View> clickViews, View closeView);

    public abstract void destroy();
}
