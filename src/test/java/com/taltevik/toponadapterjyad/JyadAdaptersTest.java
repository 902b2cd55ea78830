package com.taltevik.toponadapterjyad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jy.ad.sdk.SdkState;
import cn.jy.ad.sdk.engine.JyAdEngine;

/** The JY adapters run by TopOn from their placements (and a bid asked of an adapter without a load listener, as TopOn's bidding does). Name order: the first init is the missing-appId one. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JyadAdaptersTest {

    private final List<Object> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A listener that records each call's name and its AdError / ATAdInfo argument. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof AdError || arg instanceof ATAdInfo) {
                    events.add(arg);
                }
            }
            return null;
        }));
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("events: " + events, events.size() >= count);
    }

    private View lastChild(ViewGroup group) {
        return group.getChildAt(group.getChildCount() - 1);
    }

    @Test
    public void a_missingAppIdAnswersLoadFail() throws Exception {
        ATRewardVideoAd reward = new ATRewardVideoAd(activity, "jy_reward_no_appid");
        reward.setAdListener(recorder(ATRewardVideoListener.class));
        reward.load();
        await(2);
        assertEquals("onRewardedVideoAdFailed", events.get(0));
        AdError error = (AdError) events.get(1);
        assertEquals("4001", error.getCode());
        assertEquals("appId is null", error.getPlatformMSG());
    }

    @Test
    public void a_startFailureIsNotLaterAnsweredAsSuccess() throws Exception {
        SdkState.status = 0;
        SdkState.initResult = null;
        SdkState.started = false;
        Map<String, Object> extras = new HashMap<>();
        extras.put("appId", "");
        extras.put("slotId", "jy_native_1");
        MediationInitCallback callback = recorder(MediationInitCallback.class);
        JyADInitManager.getInstance().init(activity, extras, callback);
        await(1);
        JyADInitManager.getInstance().init(activity, extras, callback);
        await(2);
        assertEquals(Arrays.<Object>asList("onFail", "onFail"), events);
    }

    @Test
    public void b_interstitialBidsShowsClicksAndCloses() throws Exception {
        ATInterstitial interstitial = new ATInterstitial(activity, "jy_interstitial");
        interstitial.setAdListener(recorder(ATInterstitialListener.class));
        interstitial.load();
        await(1);
        assertEquals(Arrays.<Object>asList("onInterstitialAdLoaded"), events);
        events.clear();
        interstitial.show(activity);
        await(2);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View ad = lastChild(content);
        ad.performClick();
        ad.findViewWithTag(JyAdEngine.CLOSE).performClick();
        assertEquals(Arrays.asList("onInterstitialAdShow", "onInterstitialAdClicked", "onInterstitialAdClose"),
                Arrays.asList(events.get(0), events.get(2), events.get(4)));
        assertEquals(12.5, ((ATAdInfo) events.get(1)).getEcpm(), 0);
        assertEquals("jy_interstitial_1", ((ATAdInfo) events.get(1)).getNetworkPlacementId());
    }

    @Test
    public void c_nativeExpressRendersImpressesClicksAndCloses() throws Exception {
        ATNative atNative = new ATNative(activity, "jy_native", recorder(ATNativeNetworkListener.class));
        atNative.makeAdRequest();
        await(1);
        assertEquals("onNativeAdLoaded", events.remove(0));
        NativeAd ad = atNative.getNativeAd();
        assertTrue(ad.isNativeExpress());
        ad.setNativeEventListener(recorder(ATNativeEventListener.class));
        ad.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                events.add("onAdCloseButtonClick");
            }
        });
        ATNativeAdView adView = new ATNativeAdView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        ad.renderAdContainer(adView, null);
        ad.prepare(adView, null);
        await(2);
        View express = lastChild(adView);
        express.performClick();
        express.findViewWithTag(JyAdEngine.CLOSE).performClick();
        assertEquals(Arrays.asList("onAdImpressed", "onAdClicked", "onAdCloseButtonClick"),
                Arrays.asList(events.get(0), events.get(2), events.get(4)));
        assertEquals(8.6, ((ATAdInfo) events.get(1)).getEcpm(), 0);
    }

    @Test
    public void d_nativeBidLoadErrorAnswersTheBid() throws Exception {
        Map<String, Object> extras = new HashMap<>();
        extras.put("appId", "jy_app_1");
        extras.put("slotId", "");
        new JyadNativeAdapter().startBiddingRequest(activity, extras, new HashMap<String, Object>(), new ATBiddingListener() {
            @Override
            public void onC2SBiddingResultWithCache(ATBiddingResult result, BaseAd baseAd) {
                events.add(result.isSuccess + " " + result.errorMsg);
            }
        });
        await(1);
        assertEquals(Arrays.<Object>asList("false " + JyAdEngine.ERROR_NO_CODE + ",empty code id"), events);
    }
}
