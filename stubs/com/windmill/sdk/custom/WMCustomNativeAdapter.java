/*
 * Stand-in for WindMill's com.windmill.sdk.custom.WMCustomNativeAdapter: loadAd gets the request's
 * options and the placement's server settings; the adapter answers callLoadSuccess/callLoadFail (and
 * callLoadBiddingSuccess when getBiddingType() is 1), its ads callNativeAdShow/Click/Close; PlacementStandIn
 * hands them to the app's WMNativeAdLoadListener.
 */
package com.windmill.sdk.custom;

import android.content.Context;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter {

    PlacementStandIn load;
    int biddingType;

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract boolean isReady();

    public abstract List<WMNativeAdData> getNativeAdDataList();

    public abstract void destroyAd();

    /** The auction's result for a client-bidding adapter; winnerPrice is the winning bid. */
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> adExtra) {
    }

    /** 1: client bidding (the adapter bids with callLoadBiddingSuccess), else 0. */
    public int getBiddingType() {
        return biddingType;
    }

    public void callLoadSuccess(List<WMNativeAdData> list) {
        load.loaded(list);
    }

    public void callLoadFail(WMAdapterError error) {
        load.failed(error);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        load.bid(price);
    }

    public void callNativeAdShow(WMNativeAdData ad) {
        load.shown(ad);
    }

    public void callNativeAdClick(WMNativeAdData ad) {
        load.clicked(ad);
    }

    public void callNativeAdClose(WMNativeAdData ad) {
        load.closed(ad);
    }
}
