/*
 * Turns the mediation SDK's banner callbacks into the app's own hooks. Each ATAdInfo or AdError is
 * wrapped in an MKAdInfo or MKError tagged with Global.bannerPlacementId. Load and show events are
 * reported to the backend through BaseFunction.post. Load and auto-refresh failures go through
 * Functions.collectError with type 5. The public onBannerAd... hooks do nothing here, and a
 * subclass overrides them to react.
 */
package com.evlavio.main.tn;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

public class BannerAdListener implements ATBannerListener {
    @Override
    public void onBannerLoaded() {
        // The placement id is read from Global when the callback fires, so it is whichever banner
        // placement was last stored there; the request is reported before the hook runs.
        this.initRequest(Global.bannerPlacementId);
        this.onBannerAdLoadSuccess(Global.bannerPlacementId);
    }

    @Override
    public void onBannerFailed(AdError adError) {
        String placementId = Global.bannerPlacementId;
        MKError mkError = new MKError(adError);
        // The failure is reported with type 5 under the method name "onAdLoadError" before the
        // subclass hook sees it.
        Functions.collectError(mkError, placementId, "onAdLoadError", 5);
        this.onBannerAdLoadError(mkError, placementId);
    }

    @Override
    public void onBannerClicked(ATAdInfo atAdInfo) {
        onBannerAdClicked(new MKAdInfo(atAdInfo, Global.bannerPlacementId));
    }

    @Override
    public void onBannerShow(ATAdInfo atAdInfo) {
        // The show is reported to the backend before onBannerAdShown runs.
        this.initShow(Global.bannerPlacementId);
        onBannerAdShown(new MKAdInfo(atAdInfo, Global.bannerPlacementId));
    }

    @Override
    public void onBannerClose(ATAdInfo atAdInfo) {
        onBannerAdClosed(new MKAdInfo(atAdInfo, Global.bannerPlacementId));
    }

    @Override
    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
        this.onBannerAdAutoRefreshed(new MKAdInfo(atAdInfo, Global.bannerPlacementId));
    }

    @Override
    public void onBannerAutoRefreshFail(AdError adError) {
        String placementId = Global.bannerPlacementId;
        MKError mkError = new MKError(adError);
        // Auto-refresh failures are reported like load failures, but under the method name
        // "onAdAutoRefreshFail".
        Functions.collectError(mkError, placementId, "onAdAutoRefreshFail", 5);
        this.onBannerAdAutoRefreshFail(mkError, placementId);
    }

    private void initShow(String pid) {
        BaseFunction.post(DeviceUtils.getBannerShow(), pid);
    }

    private void initRequest(String pid) {
        BaseFunction.post(DeviceUtils.getBannerRequest(), pid);
    }

    /**
     * Called only from onBannerLoaded, after the request has already been reported.
     */
    public void onBannerAdLoadSuccess(String pid) {

    }

    //banner show
    public void onBannerAdShown(MKAdInfo adInfo) {

    }

    //点击事件
    public void onBannerAdClicked(MKAdInfo adInfo) {

    }

    //收起banner
    public void onBannerAdClosed(MKAdInfo adInfo) {

    }

    //自动更新成功
    public void onBannerAdAutoRefreshed(MKAdInfo adInfo) {

    }

    //加载失败
    public void onBannerAdLoadError(MKError message, String pid) {

    }

    //自动更新失败
    public void onBannerAdAutoRefreshFail(MKError message, String pid) {

    }

}
