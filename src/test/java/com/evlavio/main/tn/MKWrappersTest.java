package com.evlavio.main.tn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlavio.main.CacheUtil;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;
import com.tianmu.ad.bean.AdInfoStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.ServerStandIn;

/** An app's reward ad through MKRewardAd, TopOn and Tianmu, and its reports to the backend. */
@RunWith(RobolectricTestRunner.class)
public class MKWrappersTest {

    @Test
    public void rewardAdReachesTheAppAndReportsToTheBackend() throws Exception {
        ServerStandIn.start();
        ServerStandIn.clear();
        Global.aid = "app_1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        RewardAdListener listener = new RewardAdListener() {
            @Override public void onRewardAdLoadSuccess(String pid) { events.add("loaded " + pid); }
            @Override public void onRewardAdLoadError(MKError e, String pid) { events.add("error " + pid + " " + e.getErrorCode()); }
            @Override public void onRewardAdPlayStart(MKAdInfo i) { events.add("shown " + i.getPlacementId() + " " + i.getNetworkPlacementId()); }
            @Override public void onRewardSuccess(MKAdInfo i) { events.add("rewarded"); }
            @Override public void onRewardAdClicked(MKAdInfo i) { events.add("clicked"); }
            @Override public void onRewardAdClosed(MKAdInfo i) { events.add("closed"); }
        };
        CacheUtil.putString("userId", "user_42");
        MKRewardAd ad = new MKRewardAd(activity, "tm_reward");
        ad.setAdListener(listener);
        new MKRewardAd(activity, "tm_reward_2").setAdListener(new RewardAdListener());
        ad.load();
        ShadowLooper.idleMainLooper();
        ad.show(activity);
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag(AdInfoStandIn.AD_TAG).performClick();
        root.findViewWithTag(AdInfoStandIn.CLOSE_TAG).performClick();
        MKRewardAd unknown = new MKRewardAd(activity, "no_such_placement");
        unknown.setAdListener(listener);
        unknown.load();
        ShadowLooper.idleMainLooper();

        assertEquals("[loaded tm_reward, shown tm_reward tm_slot_reward, rewarded, clicked, closed, error no_such_placement 3001]",
                events.toString());
        assertEquals("{\"placementId\":\"tm_reward\"}", awaitBody("/ad/reward/show"));
        assertEquals("user_42", new JSONObject(awaitBody("/ad/reward/send")).getString("user_id"));
        JSONObject error = new JSONObject(awaitBody("/ad/error"));
        assertEquals("no_such_placement", error.getString("placementId"));
        assertEquals(4, error.getInt("type"));
        assertTrue(error.getString("message").contains("3001"));
        assertEquals("the device id of a later launch", new PhoneInfo().getDeviceId(), new PhoneInfo().getDeviceId());
    }

    @Test
    public void anInterstitialFollowsTheRewardWhenTheBackendSaysWay1() throws Exception {
        ServerStandIn.start();
        RewardInterstitialParams.init = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MKRewardAd ad = new MKRewardAd(activity, "tm_reward");
        ad.setAdListener(new RewardAdListener());
        ad.load();
        ShadowLooper.idleMainLooper();
        ad.show(activity);
        for (int i = 0; i < 50 && (RewardInterstitialParams.init != 1 || RewardInterstitialParams.gap != 1); i++) {
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        root.findViewWithTag(AdInfoStandIn.CLOSE_TAG).performClick();
        ShadowLooper.idleMainLooper();

        ViewGroup followUp = root.findViewWithTag(AdInfoStandIn.AD_TAG);
        assertEquals("Tianmu ad tm_slot_interstitial", ((TextView) followUp.getChildAt(0)).getText().toString());
    }

    private static String awaitBody(String path) throws InterruptedException {
        for (int i = 0; i < 50 && ServerStandIn.taken("backend.evlavio.example" + path).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return ServerStandIn.taken("backend.evlavio.example" + path).get(0).body;
    }
}
