package com.evlavio.main.tm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.tianmu.ad.bean.AdInfoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** TopOn loads each Tianmu adapter from its placement, and the adapter forwards Tianmu's events. */
@RunWith(RobolectricTestRunner.class)
public class TianmuAdaptersTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void topOnPlacementsRunTheTianmuAdapters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ATRewardVideoAd reward = new ATRewardVideoAd(activity, "tm_reward");
        reward.setAdListener(recorder(ATRewardVideoListener.class));
        reward.load();
        ShadowLooper.idleMainLooper();
        reward.show(activity);
        user(activity.getWindow().getDecorView());

        ATInterstitial interstitial = new ATInterstitial(activity, "tm_interstitial");
        interstitial.setAdListener(recorder(ATInterstitialListener.class));
        interstitial.load();
        ShadowLooper.idleMainLooper();
        interstitial.show(activity);
        user(activity.getWindow().getDecorView());

        ATNative nativeAds = new ATNative(activity, "tm_native", recorder(ATNativeNetworkListener.class));
        nativeAds.makeAdRequest();
        ShadowLooper.idleMainLooper();
        NativeAd nativeAd = nativeAds.getNativeAd();
        nativeAd.setNativeEventListener(recorder(ATNativeEventListener.class));
        ATNativeAdView nativeView = new ATNativeAdView(activity);
        nativeAd.renderAdContainer(nativeView, null);
        nativeAd.prepare(nativeView, null);
        user(nativeView);

        ATBannerView banner = new ATBannerView(activity);
        banner.setPlacementId("tm_banner");
        banner.setBannerAdListener(recorder(ATBannerListener.class));
        banner.loadAd();
        user(banner);

        FrameLayout container = new FrameLayout(activity);
        ATSplashAd splash = new ATSplashAd(activity, "tm_splash", recorder(ATSplashAdListener.class));
        splash.loadAd();
        ShadowLooper.idleMainLooper();
        splash.show(activity, container);
        user(container);

        ATRewardVideoAd noSlot = new ATRewardVideoAd(activity, "tm_reward_noslot");
        noSlot.setAdListener(recorder(ATRewardVideoListener.class));
        noSlot.load();
        ShadowLooper.idleMainLooper();

        assertEquals("[onRewardedVideoAdLoaded, onRewardedVideoAdPlayStart tm_slot_reward, onRewardedVideoAdPlayEnd tm_slot_reward,"
                + " onReward tm_slot_reward, onRewardedVideoAdPlayClicked tm_slot_reward, onRewardedVideoAdClosed tm_slot_reward,"
                + " onInterstitialAdLoaded, onInterstitialAdShow tm_slot_interstitial, onInterstitialAdClicked tm_slot_interstitial,"
                + " onInterstitialAdClose tm_slot_interstitial,"
                + " onNativeAdLoaded, onAdImpressed tm_slot_native, onAdClicked tm_slot_native,"
                + " onBannerLoaded, onBannerShow tm_slot_banner, onBannerClicked tm_slot_banner, onBannerClose tm_slot_banner,"
                + " onAdLoaded, onAdShow tm_slot_splash, onAdClick tm_slot_splash, onAdDismiss tm_slot_splash,"
                + " onRewardedVideoAdFailed 1003]", events.toString());
    }

    @Test
    public void aFailedInitAnswersTheBid() throws Exception {
        Field manager = TianmuInitManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null); // a launch where Tianmu has not started yet
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> server = new HashMap<>();
        server.put("slot_id", "tm_slot_banner_bid"); // no app_id: Tianmu's init fails

        new TianmuBannerAdapter().startBiddingRequest(activity, server, new HashMap<String, Object>(), recorder(ATBiddingListener.class));
        new TianmuInterstitialAdapter().startBiddingRequest(activity, server, new HashMap<String, Object>(), recorder(ATBiddingListener.class));

        assertEquals("[onC2SBiddingResultWithCache app_id is null, onC2SBiddingResultWithCache app_id is null]", events.toString());
    }

    /** The user taps the Tianmu ad, then its close button. */
    private static void user(View root) {
        ShadowLooper.idleMainLooper();
        root.findViewWithTag(AdInfoStandIn.AD_TAG).performClick();
        root.findViewWithTag(AdInfoStandIn.CLOSE_TAG).performClick();
    }

    /** A listener that records each call with the network slot of its ad info, the network's error code, or the bid's error. */
    private <T> T recorder(Class<T> listener) {
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
            String event = method.getName();
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof ATAdInfo) {
                    event += " " + ((ATAdInfo) arg).getNetworkPlacementId();
                } else if (arg instanceof AdError) {
                    event += " " + ((AdError) arg).getPlatformCode();
                } else if (arg instanceof ATBiddingResult) {
                    event += " " + ((ATBiddingResult) arg).errorMsg;
                }
            }
            events.add(event);
            return null;
        }));
    }
}
