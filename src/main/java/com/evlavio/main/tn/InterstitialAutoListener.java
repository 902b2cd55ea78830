/*
 * Passes the auto-load interstitial's show, click, close and video events to empty hooks as
 * MKAdInfo built with Global.interstitialPlacementId. Only video errors are also reported, through
 * Functions.collectError with type 2. Unlike InterstitialAdListener, it keeps no counter and
 * starts no reload.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.evlavio.main.Global;

public class InterstitialAutoListener extends ATInterstitialAutoEventListener {
    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        // The placement id is read from Global when the callback fires;
        // InterstitialAutoLoad.showAd stores it just before showing.
        String pid = Global.interstitialPlacementId;
        onInterstitialAdClick(new MKAdInfo(atAdInfo, pid));
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        onInterstitialAdShow(new MKAdInfo(atAdInfo, Global.interstitialPlacementId));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        onInterstitialAdDismiss(new MKAdInfo(atAdInfo, Global.interstitialPlacementId));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
        onInterstitialAdPlay(new MKAdInfo(atAdInfo, Global.interstitialPlacementId));
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
        onInterstitialAdEnd(new MKAdInfo(atAdInfo, Global.interstitialPlacementId));
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        String pid = Global.interstitialPlacementId;
        MKError mkError = new MKError(adError);
        // The error is reported before the subclass hook receives it.
        Functions.collectError(mkError, pid, "onInterstitialAdVideoError", 2);
        onInterstitialAdError(mkError, Global.interstitialPlacementId);
    }

    //点击事件
    public void onInterstitialAdClick(MKAdInfo adInfo) {

    }

    //插屏出现
    public void onInterstitialAdShow(MKAdInfo adInfo) {

    }

    //视频播放
    public void onInterstitialAdPlay(MKAdInfo adInfo) {

    }

    //视频播放完成后
    public void onInterstitialAdEnd(MKAdInfo adInfo) {

    }

    //插屏关闭
    public void onInterstitialAdDismiss(MKAdInfo adInfo) {

    }

    //error
    public void onInterstitialAdError(MKError message, String pid) {

    }
}
