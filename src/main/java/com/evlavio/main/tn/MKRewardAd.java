/*
 * Reward video subclass that records its placement id in Global.rewardPlacementId, calls
 * PhoneInfo.init, and keeps the id so a RewardAdListener set on it reports under this ad. show
 * stores the activity in Global.rewardInterstitialActivity, which RewardAdListener later uses to
 * show an interstitial.
 */
package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

public class MKRewardAd extends ATRewardVideoAd {

    /**
     * Static, so shared by every instance; RewardAdListener passes this value and customData to
     * its error reports.
     */
    public static String userId = "";
    public static String customData = "";

    private final String placementId;

    public MKRewardAd(Context context, String placementId) {
        super(context, placementId);
        Global.rewardPlacementId = placementId;
        PhoneInfo.init(context);
        this.placementId = placementId;
    }

    /** A RewardAdListener reports under this ad's placement id. */
    @Override
    public void setAdListener(ATRewardVideoListener listener) {
        if (listener instanceof RewardAdListener) {
            ((RewardAdListener) listener).placementId = placementId;
        }
        super.setAdListener(listener);
    }

    @Override
    public void show(Activity activity) {
        Global.rewardInterstitialActivity = activity;
        super.show(activity);
    }
}
