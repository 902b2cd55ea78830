package com.fl.saas.s2s.topon;

import static com.fl.saas.FlTestSupport.await;
import static com.fl.saas.FlTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.fl.saas.FlTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** F3: the FL adapters run by TopOn from the app's ad objects. */
@RunWith(RobolectricTestRunner.class)
public class FLTopOnAdaptersTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        FlTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** An app listener noting each call with the ecpm or the error it gets. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String event = method.getName();
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof ATAdInfo) {
                    event += " " + ((ATAdInfo) arg).getEcpm();
                } else if (arg instanceof AdError) {
                    event += " " + ((AdError) arg).getCode() + " " + ((AdError) arg).getPlatformMSG();
                }
            }
            events.add(event);
            return null;
        }));
    }

    @Test
    public void bannerBidsShowsClicksClosesAndAnFlErrorReachesTheApp() {
        ATBannerView banner = new ATBannerView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner, new FrameLayout.LayoutParams(-1, 200));
        banner.setPlacementId("fl_topon_banner");
        banner.setBannerAdListener(recorder(ATBannerListener.class));
        banner.loadAd();
        await(() -> events.contains("onBannerShow 2.0"));
        find(banner, v -> v instanceof ImageView).performClick();
        find(banner, v -> v instanceof TextView && "×".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("[onBannerLoaded, onBannerShow 2.0, onBannerClicked 2.0, onBannerClose 2.0]", events.toString());

        events.clear();
        ATRewardVideoAd reward = new ATRewardVideoAd(activity, "fl_topon_reward_fail");
        reward.setAdListener(recorder(ATRewardVideoListener.class));
        reward.load();
        await(() -> !events.isEmpty());
        assertEquals("[onRewardedVideoAdFailed 4001 YdError{code=20401, msg='load ad list is null'}]", events.toString());
    }

    @Test
    public void nativeSelfRenderedImpressesClicksAndClosesAsDislike() {
        ATNative atNative = new ATNative(activity, "fl_topon_native", recorder(ATNativeNetworkListener.class));
        atNative.makeAdRequest();
        await(() -> !events.isEmpty());
        NativeAd ad = atNative.getNativeAd();
        ad.setNativeEventListener(recorder(ATNativeEventListener.class));
        ad.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo info) {
                events.add("dislike");
            }
        });
        ATNativeAdView adView = new ATNativeAdView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adView);
        FrameLayout own = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        TextView close = new TextView(activity);
        own.addView(image, 300, 200);
        own.addView(close, 40, 40);
        ad.renderAdContainer(adView, own);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(new ArrayList<>(Collections.singletonList(image)));
        info.setCloseView(close);
        ad.prepare(adView, info);
        await(() -> events.contains("onAdImpressed 0.0"));
        image.performClick();
        close.performClick();
        assertEquals("[onNativeAdLoaded, onAdImpressed 0.0, onAdClicked 0.0, dislike]", events.toString());
    }

    @Test
    public void nativeLoadWithAWonBidsPayloadHandsOverTheBidsAd() {
        Map<String, Object> server = new HashMap<>();
        server.put("app_id", "fl_app");
        server.put("slot_id", "fl_native");
        String[] token = {null};
        new FLTopOnNativeAdapter().startBiddingRequest(activity, server, new HashMap<>(), (result, ad) -> token[0] = result.token);
        await(() -> token[0] != null);
        server.put("payload", token[0]);
        BaseAd[] loaded = {null};
        new FLTopOnNativeAdapter() {
            {
                mLoadListener = new ATCustomLoadListener() {
                    @Override
                    public void onAdCacheLoaded(BaseAd... ads) {
                        events.add("loaded");
                        loaded[0] = ads.length > 0 ? ads[0] : null;
                    }

                    @Override
                    public void onAdLoadError(String code, String msg) {
                        events.add("error " + msg);
                    }
                };
            }
        }.loadCustomNetworkAd(activity, server, new HashMap<>());
        assertEquals("[loaded]", events.toString());
        assertTrue(loaded[0] instanceof CustomNativeAd);
    }
}
