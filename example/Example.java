import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerStandIn;

/**
 * The host app: Robolectric plays Android, this class plays the app that uses the SDK parts,
 * calling each part's public entry as an app does and printing what comes back.
 * Run it with the README's start command. Each part's jobs are one method, run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Example {

    private Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        assertNotNull(app);
        int port = ServerStandIn.start();
        System.out.println("Example: host app " + app.getPackageName() + " started, label "
                + app.getString(com.gartevik.R.string.app_name) + "; server stand-in on port " + port);
    }

    @Test
    public void a0_host() {
        System.out.println("Example: host ready");
    }

    // ---- part 2: com.evlavio.main (MK wrappers through TopOn, Tianmu adapters) ----

    // ---- part 3: cn.jy.ad.sdk and its TopOn adapters ----

    private final java.util.List<Object[]> cCalls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A listener of any interface type that prints and keeps each call. */
    private <T> T cListener(final Class<T> type) {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] values = args == null ? new Object[0] : args;
            System.out.println("Example:   " + type.getSimpleName() + "." + method.getName() + java.util.Arrays.toString(values));
            cCalls.add(values);
            return null;
        }));
    }

    /** Runs main-thread work until count calls have come, or 3 s passed; answers the last call's arguments. */
    private Object[] cAwait(int count) throws InterruptedException {
        for (int i = 0; i < 300 && cCalls.size() < count; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return cCalls.isEmpty() ? new Object[0] : cCalls.get(cCalls.size() - 1);
    }

    /** The user's part: puts the ad view on screen (when parent is given), then clicks it and its close child. */
    private void cUse(android.view.View view, android.view.ViewGroup parent) throws InterruptedException {
        if (parent != null) {
            parent.addView(view);
        }
        cAwait(cCalls.size() + 1);
        view.performClick();
        android.view.View close = view.findViewWithTag(cn.jy.ad.sdk.engine.JyAdEngine.CLOSE);
        if (close != null) {
            close.performClick();
        }
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private android.view.ViewGroup cContent(android.app.Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void c1_jyInitStart() throws Exception {
        cn.jy.ad.sdk.jyapi.AdSdk.Callback callback = cListener(cn.jy.ad.sdk.jyapi.AdSdk.Callback.class);
        System.out.println("Example: J1 AdSdk.start before init");
        cn.jy.ad.sdk.jyapi.AdSdk.start(callback);
        cAwait(cCalls.size() + 1);
        System.out.println("Example: J1 AdSdk.init with an empty appId");
        cn.jy.ad.sdk.jyapi.AdSdk.init(app, new cn.jy.ad.sdk.model.JyConfig.Builder().appId("").build());
        System.out.println("Example: J1 state after it: status " + cn.jy.ad.sdk.SdkState.status);
        System.out.println("Example: J1 AdSdk.init(appId jy_app_1) then AdSdk.start");
        cn.jy.ad.sdk.jyapi.AdSdk.init(app, new cn.jy.ad.sdk.model.JyConfig.Builder().appId("jy_app_1").channelId("example").build());
        cn.jy.ad.sdk.jyapi.AdSdk.start(callback);
        cAwait(cCalls.size() + 1);
        System.out.println("Example: J1 state: status " + cn.jy.ad.sdk.SdkState.status + ", started " + cn.jy.ad.sdk.SdkState.started);
    }

    @Test
    public void c2_jyLoaders() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        cn.jy.ad.sdk.jyapi.JyAdNative loader = cn.jy.ad.sdk.jyapi.AdSdk.getAdManager().createAdNative(activity);
        cn.jy.ad.sdk.model.AdCode.Builder code = new cn.jy.ad.sdk.model.AdCode.Builder().setImgAcceptedSize(640, 320).setAdCount(2);

        System.out.println("Example: J2 loadFeedAd(jy_feed_1, 2 ads)");
        loader.loadFeedAd(code.setCodeId("jy_feed_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.FeedAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyFeed feed = (cn.jy.ad.sdk.jyapi.JyFeed) ((java.util.List<?>) cAwait(cCalls.size() + 1)[0]).get(0);
        System.out.println("Example: J2 feed: " + feed.getTitle() + " / " + feed.getDesc() + " / " + feed.getImageUrl());
        feed.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyFeed.AdInteractionListener.class));
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        android.widget.Button button = new android.widget.Button(activity);
        container.addView(button);
        cContent(activity).addView(container);
        feed.registerViewForInteraction(container, button);
        cAwait(cCalls.size() + 1);
        button.performClick();

        System.out.println("Example: J2 loadSplashAd(jy_splash_1)");
        loader.loadSplashAd(code.setCodeId("jy_splash_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.SplashAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JySplash splash = (cn.jy.ad.sdk.jyapi.JySplash) cAwait(cCalls.size() + 1)[0];
        splash.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JySplash.AdInteractionListener.class));
        splash.showAd(container);
        cUse(container.getChildAt(0), null);

        System.out.println("Example: J2 loadBannerAd(jy_banner_1)");
        loader.loadBannerAd(code.setCodeId("jy_banner_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.BannerAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyBanner banner = (cn.jy.ad.sdk.jyapi.JyBanner) cAwait(cCalls.size() + 1)[0];
        banner.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyBanner.AdInteractionListener.class));
        cUse(banner.getAdView(), cContent(activity));

        System.out.println("Example: J2 loadInterstitialAd(jy_interstitial_1)");
        loader.loadInterstitialAd(code.setCodeId("jy_interstitial_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.InterstitialAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyInterstitial interstitial = (cn.jy.ad.sdk.jyapi.JyInterstitial) cAwait(cCalls.size() + 1)[0];
        interstitial.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyInterstitial.AdInteractionListener.class));
        interstitial.showAd(activity);
        cUse(cContent(activity).getChildAt(cContent(activity).getChildCount() - 1), null);

        System.out.println("Example: J2 loadRewardVideoAd(jy_reward_1)");
        loader.loadRewardVideoAd(code.setCodeId("jy_reward_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.RewardVideoAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyRewardVideo reward = (cn.jy.ad.sdk.jyapi.JyRewardVideo) cAwait(cCalls.size() + 1)[0];
        reward.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyRewardVideo.AdInteractionListener.class));
        reward.showAd(activity);
        cAwait(cCalls.size() + 3);
        cUse(cContent(activity).getChildAt(cContent(activity).getChildCount() - 1), null);

        System.out.println("Example: J2 loadFullScreenVideoAd(jy_full_1)");
        loader.loadFullScreenVideoAd(code.setCodeId("jy_full_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.FullScreenVideoAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyFullScreenVideo full = (cn.jy.ad.sdk.jyapi.JyFullScreenVideo) cAwait(cCalls.size() + 1)[0];
        full.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyFullScreenVideo.AdInteractionListener.class));
        full.showAd(activity);
        cAwait(cCalls.size() + 3);
        cUse(cContent(activity).getChildAt(cContent(activity).getChildCount() - 1), null);

        System.out.println("Example: J2 loadDrawVideoAd(jy_draw_1, 2 ads)");
        loader.loadDrawVideoAd(code.setCodeId("jy_draw_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.DrawAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyDraw draw = (cn.jy.ad.sdk.jyapi.JyDraw) ((java.util.List<?>) cAwait(cCalls.size() + 1)[0]).get(0);
        draw.setRenderListener(cListener(cn.jy.ad.sdk.jyapi.JyDraw.RenderListener.class));
        draw.setVideoListener(cListener(cn.jy.ad.sdk.jyapi.JyDraw.VideoListener.class));
        draw.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyDraw.AdInteractionListener.class));
        draw.render();
        cAwait(cCalls.size() + 1);
        cUse(draw.getAdView(), cContent(activity));

        System.out.println("Example: J2 loadNativeExpressAd(jy_express_1, 2 ads)");
        loader.loadNativeExpressAd(code.setCodeId("jy_express_1").build(), cListener(cn.jy.ad.sdk.jyapi.JyAdNative.NativeExpressAdLoadListener.class));
        cn.jy.ad.sdk.jyapi.JyNativeExpress express = (cn.jy.ad.sdk.jyapi.JyNativeExpress) ((java.util.List<?>) cAwait(cCalls.size() + 1)[0]).get(1);
        express.setRenderListener(cListener(cn.jy.ad.sdk.jyapi.JyNativeExpress.RenderListener.class));
        express.setAdInteractionListener(cListener(cn.jy.ad.sdk.jyapi.JyNativeExpress.AdInteractionListener.class));
        express.render();
        cAwait(cCalls.size() + 1);
        cUse(express.getAdView(), cContent(activity));
        loader.destroy();
    }

    @Test
    public void c3_jyTopOnAdapters() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();

        System.out.println("Example: J3 ATRewardVideoAd(jy_reward_no_appid).load");
        com.anythink.rewardvideo.api.ATRewardVideoAd noAppId = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "jy_reward_no_appid");
        noAppId.setAdListener(cListener(com.anythink.rewardvideo.api.ATRewardVideoListener.class));
        noAppId.load();
        cAwait(cCalls.size() + 1);

        System.out.println("Example: J3 ATBannerView(jy_banner).loadAd");
        com.anythink.banner.api.ATBannerView bannerView = new com.anythink.banner.api.ATBannerView(activity);
        cContent(activity).addView(bannerView);
        bannerView.setPlacementId("jy_banner");
        bannerView.setBannerAdListener(cListener(com.anythink.banner.api.ATBannerListener.class));
        bannerView.loadAd();
        cAwait(cCalls.size() + 1);
        cUse(bannerView.getChildAt(0), null);

        System.out.println("Example: J3 ATInterstitial(jy_interstitial).load, show");
        com.anythink.interstitial.api.ATInterstitial interstitial = new com.anythink.interstitial.api.ATInterstitial(activity, "jy_interstitial");
        interstitial.setAdListener(cListener(com.anythink.interstitial.api.ATInterstitialListener.class));
        interstitial.load();
        cAwait(cCalls.size() + 1);
        interstitial.show(activity);
        cUse(cContent(activity).getChildAt(cContent(activity).getChildCount() - 1), null);

        System.out.println("Example: J3 ATRewardVideoAd(jy_reward).load, show");
        com.anythink.rewardvideo.api.ATRewardVideoAd reward = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "jy_reward");
        reward.setAdListener(cListener(com.anythink.rewardvideo.api.ATRewardVideoListener.class));
        reward.load();
        cAwait(cCalls.size() + 1);
        reward.show(activity);
        cAwait(cCalls.size() + 3);
        cUse(cContent(activity).getChildAt(cContent(activity).getChildCount() - 1), null);

        System.out.println("Example: J3 ATNative(jy_native).makeAdRequest, render, prepare");
        com.anythink.nativead.api.ATNative atNative = new com.anythink.nativead.api.ATNative(activity, "jy_native",
                cListener(com.anythink.nativead.api.ATNativeNetworkListener.class));
        atNative.makeAdRequest();
        cAwait(cCalls.size() + 1);
        com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
        System.out.println("Example: J3 native ad: " + nativeAd);
        nativeAd.setNativeEventListener(cListener(com.anythink.nativead.api.ATNativeEventListener.class));
        nativeAd.setDislikeCallbackListener(new com.anythink.nativead.api.ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(com.anythink.nativead.api.ATNativeAdView view, com.anythink.core.api.ATAdInfo info) {
                System.out.println("Example:   ATNativeDislikeListener.onAdCloseButtonClick[" + info + "]");
            }
        });
        com.anythink.nativead.api.ATNativeAdView adView = new com.anythink.nativead.api.ATNativeAdView(activity);
        cContent(activity).addView(adView);
        nativeAd.renderAdContainer(adView, null);
        nativeAd.prepare(adView, null);
        cUse(adView.getChildAt(0), null);
        nativeAd.destroy();
    }

    // ---- part 5: com.anythink (Qumeng in TopOn's ADX, report requests, player views) ----

    // ---- part 4: com.fl.saas (config, reports, loading, adapters) ----

    // ---- part 1: com.gartevik (init, task page, ads in the page, downloads) ----
}
