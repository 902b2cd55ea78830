package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.evlavio.main.Global;

public class MKRewardAd extends ATRewardVideoAd {

    public static String userId = "";
    public static String customData = "";

    public MKRewardAd(Context context, String placementId) {
        super(context, placementId);
        Global.rewordPlacementId = placementId;
    }

    @Override
    public void show(Activity activity) {
        Global.rewardInterstitialActivity = activity;
        super.show(activity);
    }
}
