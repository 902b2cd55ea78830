/*
 * Splash listener that posts load and show events to URLs from DeviceUtils and passes load, show,
 * dismiss and error events to empty hooks, tagged with Global.splashPlacementId as set by
 * MKSplashAd. On show it counts the display, sets SplashInterstitialParams.splashMark, and fetches
 * interstitial settings on a background thread under the SplashInterstitialParams class lock,
 * which loadIn also holds while it reads them. Click, deeplink and download-confirm callbacks are
 * ignored.
 */
package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashAdListener implements ATSplashExListener {

    @Override
    public void onAdLoaded(boolean isTimeout) {
        // isTimeout is not read, so a load that arrives after a timeout is reported and passed on
        // in the same way.
        String placementId = Global.splashPlacementId;
        initSplashRequest(placementId);
        onSplashAdLoad(placementId);
    }

    @Override
    public void onAdShow(ATAdInfo atAdInfo) {
        initSplashShow(Global.splashPlacementId);
        initParams();
        onSplashAdShow(new MKAdInfo(atAdInfo, Global.splashPlacementId));
    }

    @Override
    public void onAdClick(ATAdInfo atAdInfo) {

    }

    @Override
    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
        // Copies the dismiss type and eye-ad object into an MKSplashEyeAd, so the hook receives
        // this package's own type.
        MKSplashEyeAd eyeAd = new MKSplashEyeAd(atSplashAdExtraInfo.getDismissType(), atSplashAdExtraInfo.getAtSplashEyeAd());
        onSplashAdDismiss(new MKAdInfo(atAdInfo, Global.splashPlacementId), eyeAd);
    }

    @Override
    public void onNoAdError(AdError adError) {
        String placementId = Global.splashPlacementId;
        MKError error = new MKError(adError);
        // Reported through Functions.collectError passing 1, where the native load listener passes
        // 3.
        Functions.collectError(error, placementId, "onSplashAdError", 1);
        onSplashAdError(error, placementId);
    }

    @Override
    public void onAdLoadTimeout() {
        // A timeout reaches the same hook as a load error but with a null MKError and no
        // collectError report, so overrides must handle a null error.
        onSplashAdError(null, Global.splashPlacementId);
    }

    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

    }

    public void onSplashAdLoad(String placementId) {

    }

    public void onSplashAdError(MKError error, String placementId) {

    }

    public void onSplashAdShow(MKAdInfo atAdInfo) {

    }

    public void onSplashAdDismiss(MKAdInfo atAdInfo, MKSplashEyeAd splashEyeAd) {

    }

    /**
     * 以下为广告Url代码
     */
    private void initSplashRequest(String placementId) {
        BaseFunction.post(DeviceUtils.getSplashRequest(), placementId);
    }

    private void initSplashShow(String placementId) {
        BaseFunction.post(DeviceUtils.getSplashShow(), placementId);
    }

    /**
     * 以下代码为拉插屏逻辑代码
     */
    private void initParams() {
        // The counter is persisted under "splashTimes"; a first show stores 1, and
        // SplashInterstitialParams.loadIn later reads this value when applying gap.
        Integer num = CacheUtil.getInt(SplashInterstitialParams.splashTimes, 0);
        num = num + 1;
        // Set on every show; this listener does not clear it.
        SplashInterstitialParams.splashMark = true;
        CacheUtil.putInt(SplashInterstitialParams.splashTimes, num);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The id is read from Global on the worker thread, so it is the value at
                    // request time.
                    URL url = new URL(DeviceUtils.getSplashInterstitial() + Global.splashPlacementId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        String jsonStr = BaseFunction.getStringByInputStream(in);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // loadIn, a static synchronized method, takes the same class lock, so it
                        // cannot run while these fields are being assigned. If a key such as
                        // activity is missing, the fields assigned before it keep their new
                        // values.
                        synchronized (SplashInterstitialParams.class) {
                            SplashInterstitialParams.init = data.getInt("init");
                            SplashInterstitialParams.pid = data.getString("pid");
                            SplashInterstitialParams.activityName = data.getString("activity");
                            // gap is optional; without it the previous value stays, starting from
                            // the default of 1.
                            if (data.has("gap")) {
                                SplashInterstitialParams.gap = data.getInt("gap");
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

}
