/*
 * Reward video listener that posts load and show events to URLs from DeviceUtils and forwards
 * every SDK callback to an empty hook, tagged with its placementId field. At play start it
 * increments a persisted counter and, on a background thread, fetches interstitial settings into
 * RewardInterstitialParams. When the ad closes it uses those settings and the counter to decide
 * whether to show an interstitial. placementId is filled in by MKRewardAd.setAdListener, so
 * reports carry an id only when the listener is set through that method.
 */
package com.evlavio.main.tn;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.evlavio.main.BaseFunction;
import com.evlavio.main.CacheUtil;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.Global;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class RewardAdListener implements ATRewardVideoListener {

    /** The placement of the MKRewardAd this listener is set on. */
    String placementId;

    @Override
    public void onRewardedVideoAdLoaded() {
        initRequest(placementId);
        onRewardAdLoadSuccess(placementId);
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        MKError error = new MKError(adError);
        // userId and customData are the static MKRewardAd values, shared by all reward ads, not
        // the cached values that onReward sends.
        Functions.collectRewardError(error, placementId, "onRewardAdLoadError", MKRewardAd.userId, MKRewardAd.customData);
        onRewardAdLoadError( error, placementId);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        // The show report is posted first, then initParams increments the counter and starts the
        // settings fetch, then the hook runs; because the counter increments before the fetch
        // returns, the close check already counts this play.
        initShow(placementId);
        initParams();
        onRewardAdPlayStart(new MKAdInfo(atAdInfo, placementId));
    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
        onRewardAdPlayEnd(new MKAdInfo(atAdInfo, placementId));
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        MKError error = new MKError(adError);
        Functions.collectRewardError(error, placementId, "onRewardAdPlayError", MKRewardAd.userId, MKRewardAd.customData);
        onRewardAdPlayError( error, placementId);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        // Runs before the onRewardAdClosed hook and uses whatever settings are in
        // RewardInterstitialParams at this moment; if the fetch started at play start has not
        // finished, earlier values or the class defaults apply.
        maybeShowInterstitial();
        onRewardAdClosed(new MKAdInfo(atAdInfo, placementId));
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
        onRewardAdClicked(new MKAdInfo(atAdInfo, placementId));
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        // Adds the cached user id and custom data to the SDK's local extra map in place, using "0"
        // when nothing is cached, then posts the map to the reward URL with the placement id
        // appended.
        Map<String, Object> map = atAdInfo.getLocalExtra();
        map.put("user_id", CacheUtil.getString("userId", "0"));
        map.put("user_custom_data", CacheUtil.getString("userData", "0"));
        BaseFunction.post(DeviceUtils.sendReward() + placementId, map);
        onRewardSuccess(new MKAdInfo(atAdInfo, placementId));
    }

    public void onRewardAdLoadSuccess(String placementId) {

    }

    public void onRewardAdLoadError(MKError error, String placementId) {

    }

    public void onRewardAdPlayStart(MKAdInfo atAdInfo) {

    }

    public void onRewardAdPlayEnd(MKAdInfo atAdInfo) {

    }

    public void onRewardAdPlayError(MKError error, String placementId) {

    }

    public void onRewardAdClosed(MKAdInfo atAdInfo) {

    }

    public void onRewardAdClicked(MKAdInfo atAdInfo) {

    }

    public void onRewardSuccess(MKAdInfo atAdInfo) {

    }

    /**
     * 以下为加载插屏的代码
     */

    private void initShow(String placementId) {
        BaseFunction.post(DeviceUtils.getRewardShow(), placementId);
    }

    private void initRequest(String placementId) {
        BaseFunction.post(DeviceUtils.getRewardRequest(), placementId);
    }

    /**
     * Way 2 path: shows the preloaded auto-managed interstitial for the configured pid in the
     * activity saved by MKRewardAd.show, and does nothing if no ad is ready; it does not load one
     * itself.
     */
    public void loadLazyCp() {
        if (ATInterstitialAutoAd.isAdReady(RewardInterstitialParams.pid)) {
            ATInterstitialAutoAd.show(
                    Global.rewardInterstitialActivity,
                    RewardInterstitialParams.pid,
                    "",
                    null);
        }
    }

    /**
     * Way 1 path: creates a new ATInterstitial for the configured pid on each call, loads it, and
     * shows it as soon as it loads; load failures and the other callbacks are ignored.
     */
    public void loadManualCp() {
        ATInterstitial interstitial = new ATInterstitial(Global.rewardInterstitialActivity, RewardInterstitialParams.pid);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                // Reads the activity from Global when loading completes, so it shows in whatever
                // activity is stored then.
                interstitial.show(Global.rewardInterstitialActivity);
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {

            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {

            }
        });
        interstitial.load();
    }

    private void initParams() {
        // The counter is persisted through CacheUtil under the key "rewardTimes" and starts at 0,
        // so the first play stores 1.
        Integer num = CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0);
        num = num + 1;
        CacheUtil.putInt(RewardInterstitialParams.rewardTimes, num);

        // The request runs on a new thread because Android rejects network calls on the main
        // thread; every play start launches another one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(DeviceUtils.getRewardInterstitial() + placementId);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(3000);
                    connection.connect();
                    // A non-200 response leaves the previous settings as they were. Any exception,
                    // including a missing init, way or pid key, ends in the empty catch, and
                    // fields assigned before the failing key keep their new values.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        String jsonStr = BaseFunction.getStringByInputStream(in);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        JSONObject data = jsonObject.getJSONObject("data");
                        RewardInterstitialParams.init = data.getInt("init");
                        RewardInterstitialParams.way = data.getInt("way");
                        RewardInterstitialParams.pid = data.getString("pid");
                        // gap is optional; without it the last value stays, starting from the
                        // default of 3.
                        if (data.has("gap")) {
                            RewardInterstitialParams.gap = data.getInt("gap");
                        }
                        // Runs only after a successful fetch, so the pid is registered only once
                        // the new settings are in place.
                        initPid();
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    private void initPid() {
        // Registers the pid with the SDK's auto-managed interstitial only when the feature is on
        // and way is 2, so loadLazyCp can later find a preloaded ad; way 1 needs no registration
        // because loadManualCp loads on demand.
        if (RewardInterstitialParams.init == 1) {
            if (RewardInterstitialParams.way == 2) {
                ATInterstitialAutoAd.addPlacementId(RewardInterstitialParams.pid);
            }
        }
    }

    private void maybeShowInterstitial() {
        if (RewardInterstitialParams.init == 1) {
            // Reads the count incremented at play start. With gap 3, plays 3, 6 and 9 give
            // remainder 0 and show an interstitial, and the others do not. With gap 0 the
            // remainder stays 2, so none is shown and the modulo by zero is avoided.
            Integer num = CacheUtil.getInt(RewardInterstitialParams.rewardTimes, 0);
            Integer remainder = 2;
            if (RewardInterstitialParams.gap != 0) {
                remainder = num % RewardInterstitialParams.gap;
            }

            // Way 1 loads and shows a new interstitial now, way 2 shows only an already preloaded
            // one, and any other way value does nothing.
            if (RewardInterstitialParams.way == 1) {
                if (remainder == 0) {
                    loadManualCp();
                }
            }
            if (RewardInterstitialParams.way == 2) {
                if (remainder == 0) {
                    loadLazyCp();
                }
            }
        }
    }
}
