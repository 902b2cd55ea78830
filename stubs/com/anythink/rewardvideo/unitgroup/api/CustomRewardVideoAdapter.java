/* Stand-in for TopOn's com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter: the base of a custom reward video adapter. */
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {

    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract void show(Activity activity);

    /** What ATRewardVideoAd calls: show with its event listener. */
    public final void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
