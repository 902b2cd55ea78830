/*
 * Handles interstitial callbacks for one MKInterstitialAd and Activity, passing each event on as
 * MKAdInfo or MKError to empty hooks a subclass can override. On each load it reports the request,
 * raises a counter kept in the "gap" SharedPreferences, re-fetches the gap value once its stored
 * expiry has passed, and shows the ad at once if it is ready. On close, showFlag compares count
 * with gap to decide whether to load again. That new load then shows itself when it arrives.
 */
package com.evlavio.main.tn;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

public class InterstitialAdListener implements ATInterstitialExListener {
    private MKInterstitialAd mkInterstitialAd;
    private Activity activity;
    /**
     * After the first load this holds the stored counter; 2 is only its value before then.
     */
    private Integer count = 2;
    private SharedPreferences sharedPreferences;
    /**
     * A gap of 0 makes showFlag always false, so no reload happens on close.
     */
    private Integer gap = 0;

    public InterstitialAdListener(MKInterstitialAd mkInterstitialAd, Activity activity) {
        this.mkInterstitialAd = mkInterstitialAd;
        this.activity = activity;
        // InterstitialAutoLoad opens the same "gap" preferences file, so both classes share one
        // counter and one gap value.
        this.sharedPreferences = activity.getSharedPreferences("gap", Activity.MODE_PRIVATE);
    }

    private void initCpRequest(String pid) {
        BaseFunction.post(DeviceUtils.getCpRequest(), pid);

        // The counter and gap change on every load, not on every show.
        this.initGap();
    }

    private void initGap() {
        this.addCount();

        // The expiry defaults to 0, so the first load always requests the gap. The gap read below
        // is whatever is stored at that moment.
        Long cpExpire = sharedPreferences.getLong(DeviceUtils.windmillCpExpire, Long.valueOf(0));
        if (System.currentTimeMillis() > cpExpire) {
            BaseFunction.get(DeviceUtils.getCpGap() + Global.aid, sharedPreferences);
        }

        gap = sharedPreferences.getInt(DeviceUtils.windmillCpGap, 0);
    }

    private void addCount() {
        // A missing counter starts at 1, so the first load stores 2; commit writes the value
        // synchronously before returning.
        count = sharedPreferences.getInt(DeviceUtils.windmillCpCount, 1);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        count += 1;
        editor.putInt(DeviceUtils.windmillCpCount, count);
        editor.commit();
    }

    /**
     * Returns true when count is a multiple of gap + 1. For example, gap 2 gives true at counts 3,
     * 6 and 9, and false at 4.
     */
    public Boolean showFlag() {
        if (gap == 0) {
            return false;
        }
        if ((count % (gap + 1)) == 0) {
            return true;
        }
        return false;
    }

    private void initCpShow(String pid) {
        BaseFunction.post(DeviceUtils.getCpShow(), pid);
    }

    @Override
    public void onInterstitialAdLoaded() {
        String pid = Global.interstitialPlacementId;
        this.initCpRequest(pid);
        this.onInterstitialAdLoad(pid);
        // A loaded ad is shown right away when the wrapper reports it ready.
        if (mkInterstitialAd != null && mkInterstitialAd.isAdReady()) {
            mkInterstitialAd.show(activity);
        }
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        String pid = Global.interstitialPlacementId;
        MKError mkError = new MKError(adError);
        Functions.collectError(mkError, pid, "onInterstitialAdLoadFail", 2);
        this.onInterstitialAdLoadFail(mkError, pid);
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        String pid = Global.interstitialPlacementId;
        onInterstitialAdClick(new MKAdInfo(atAdInfo, pid));
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
        this.initCpShow(Global.interstitialPlacementId);
        onInterstitialAdShow(new MKAdInfo(atAdInfo, Global.interstitialPlacementId));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
        // When showFlag is true, a new load starts; its onInterstitialAdLoaded raises the counter
        // again and shows the next ad.
        if (this.showFlag()) {
            mkInterstitialAd.load();
        }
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
        // Video errors are reported with type 2 under their own method name before the hook runs.
        Functions.collectError(mkError, pid, "onInterstitialAdVideoError", 2);
        onInterstitialAdError(mkError, Global.interstitialPlacementId);
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

    }

    //首次加载成功
    public void onInterstitialAdLoad(String pid) {

    }

    //首次加载失败
    public void onInterstitialAdLoadFail(MKError message, String pid) {

    }

    //error
    public void onInterstitialAdError(MKError message, String pid) {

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
}
