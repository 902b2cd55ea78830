/*
 * Stand-in for TopOn's com.anythink.rewardvideo.api.ATRewardVideoAd: loads its placement's custom
 * adapter (see PlacementStandIn), shows it and hands the adapter's events to the app's listener.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.api.PlacementStandIn;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

import java.util.Map;

public class ATRewardVideoAd {

    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private Map<String, Object> localExtra;
    private PlacementStandIn loaded;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load() {
        PlacementStandIn.load(context, placementId, "RewardedVideo", CustomRewardVideoAdapter.class, localExtra,
                new PlacementStandIn.Callback() {
                    @Override
                    public void onLoaded(PlacementStandIn load) {
                        loaded = load;
                        if (listener != null) {
                            listener.onRewardedVideoAdLoaded();
                        }
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (listener != null) {
                            listener.onRewardedVideoAdFailed(error);
                        }
                    }
                });
    }

    public boolean isAdReady() {
        return loaded != null && loaded.adapter.isAdReady();
    }

    public void show(Activity activity) {
        if (!isAdReady()) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(PlacementStandIn.error(PlacementStandIn.NOT_READY, "", "no ad loaded"), null);
            }
            return;
        }
        final PlacementStandIn load = loaded;
        loaded = null;
        ((CustomRewardVideoAdapter) load.adapter).internalShow(activity, new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(load.info());
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(load.info());
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayFailed(PlacementStandIn.error(PlacementStandIn.NETWORK_ERROR, errorCode, errorMsg), load.info());
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(load.info());
                }
                load.adapter.destory();
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(load.info());
                }
            }

            @Override
            public void onReward() {
                if (listener != null) {
                    listener.onReward(load.info());
                }
            }
        });
    }
}
