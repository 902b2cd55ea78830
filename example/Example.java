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

    @Test
    public void b1_mkWrappers() throws Exception {
        System.setProperty(com.evlavio.main.DeviceUtils.BACKEND, "http://backend.evlavio.example");
        com.evlavio.main.Global.aid = "evl_app_1";
        com.evlavio.main.Global.placement = "{\"cp_home\": \"tm_interstitial\"}";
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();

        com.evlavio.main.tn.MKRewardAd reward = new com.evlavio.main.tn.MKRewardAd(activity, "tm_reward");
        reward.setAdListener(new com.evlavio.main.tn.RewardAdListener() {
            @Override public void onRewardAdLoadSuccess(String pid) { bSay("reward loaded " + pid); }
            @Override public void onRewardAdLoadError(com.evlavio.main.tn.MKError e, String pid) { bSay("reward error " + pid + " " + e.getErrorCode() + " " + e.getDesc()); }
            @Override public void onRewardAdPlayStart(com.evlavio.main.tn.MKAdInfo i) { bSay("reward shown", i); }
            @Override public void onRewardAdPlayEnd(com.evlavio.main.tn.MKAdInfo i) { bSay("reward played", i); }
            @Override public void onRewardSuccess(com.evlavio.main.tn.MKAdInfo i) { bSay("rewarded", i); }
            @Override public void onRewardAdClicked(com.evlavio.main.tn.MKAdInfo i) { bSay("reward clicked", i); }
            @Override public void onRewardAdClosed(com.evlavio.main.tn.MKAdInfo i) { bSay("reward closed", i); }
        });
        com.evlavio.main.CacheUtil.putString("userId", "evl_user_7");
        com.evlavio.main.CacheUtil.putString("userData", "level=3");
        reward.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        reward.show(activity);
        bWatch(() -> com.evlavio.main.tn.RewardInterstitialParams.init == 1 && com.evlavio.main.tn.RewardInterstitialParams.gap == 1);
        bUser(activity.getWindow().getDecorView());
        bFollowUp("the reward on tm_reward (way 1)", activity.getWindow().getDecorView());

        com.evlavio.main.tn.MKInterstitialAd interstitial = new com.evlavio.main.tn.MKInterstitialAd(activity, "tm_interstitial");
        interstitial.setAdListener(new com.evlavio.main.tn.InterstitialAdListener(interstitial, activity) {
            @Override public void onInterstitialAdLoad(String pid) { bSay("interstitial loaded " + pid + ", shows itself"); }
            @Override public void onInterstitialAdShow(com.evlavio.main.tn.MKAdInfo i) { bSay("interstitial shown", i); }
            @Override public void onInterstitialAdClick(com.evlavio.main.tn.MKAdInfo i) { bSay("interstitial clicked", i); }
            @Override public void onInterstitialAdDismiss(com.evlavio.main.tn.MKAdInfo i) { bSay("interstitial closed", i); }
        });
        interstitial.load();
        bUser(activity.getWindow().getDecorView());

        com.evlavio.main.tn.InterstitialAutoLoad.load(activity, new String[]{"cp_home"});
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        bSay("auto interstitial cp_home ready: " + com.evlavio.main.tn.InterstitialAutoLoad.isAdReady("cp_home"));
        com.evlavio.main.tn.InterstitialAutoLoad.showAd(activity, "cp_home", new com.evlavio.main.tn.InterstitialAutoListener() {
            @Override public void onInterstitialAdShow(com.evlavio.main.tn.MKAdInfo i) { bSay("auto interstitial shown", i); }
            @Override public void onInterstitialAdClick(com.evlavio.main.tn.MKAdInfo i) { bSay("auto interstitial clicked", i); }
            @Override public void onInterstitialAdDismiss(com.evlavio.main.tn.MKAdInfo i) { bSay("auto interstitial closed", i); }
        });
        bUser(activity.getWindow().getDecorView());

        com.evlavio.main.tn.MKRewardAd reward2 = new com.evlavio.main.tn.MKRewardAd(activity, "tm_reward_2");
        reward2.setAdListener(new com.evlavio.main.tn.RewardAdListener() {
            @Override public void onRewardAdClosed(com.evlavio.main.tn.MKAdInfo i) { bSay("reward closed", i); }
        });
        reward2.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        reward2.show(activity);
        bWatch(() -> com.evlavio.main.tn.RewardInterstitialParams.way == 2);
        bUser(activity.getWindow().getDecorView());
        bFollowUp("the reward on tm_reward_2 (way 2)", activity.getWindow().getDecorView());

        com.evlavio.main.tn.MKNative nativeAds = new com.evlavio.main.tn.MKNative(activity, "tm_native", new com.evlavio.main.tn.NativeAdLoadListener() {
            @Override public void onNativeLoaded(String pid) { bSay("native loaded " + pid); }
        });
        nativeAds.makeAdRequest();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.anythink.nativead.api.NativeAd nativeAd = nativeAds.getNativeAd();
        nativeAd.setNativeEventListener(new com.evlavio.main.tn.NativeAdListener() {
            @Override public void onNativeADExposed(com.evlavio.main.tn.MKAdInfo i) { bSay("native shown", i); }
            @Override public void onNativeADClicked(com.evlavio.main.tn.MKAdInfo i) { bSay("native clicked", i); }
        });
        nativeAd.setDislikeCallbackListener(new com.evlavio.main.tn.MkNativeDislikeListener() {
            @Override public void onAdClose(com.evlavio.main.tn.MKAdInfo i) { bSay("native closed", i); }
        });
        com.evlavio.main.tn.MKNativeAdView nativeView = new com.evlavio.main.tn.MKNativeAdView(activity);
        nativeAd.renderAdContainer(nativeView, null);
        nativeAd.prepare(nativeView, null);
        bUser(nativeView);

        com.evlavio.main.tn.MKBannerView banner = new com.evlavio.main.tn.MKBannerView(activity);
        banner.setPlacementId("tm_banner");
        banner.setBannerAdListener(new com.evlavio.main.tn.BannerAdListener() {
            @Override public void onBannerAdLoadSuccess(String pid) { bSay("banner loaded " + pid); }
            @Override public void onBannerAdShown(com.evlavio.main.tn.MKAdInfo i) { bSay("banner shown", i); }
            @Override public void onBannerAdClicked(com.evlavio.main.tn.MKAdInfo i) { bSay("banner clicked", i); }
            @Override public void onBannerAdClosed(com.evlavio.main.tn.MKAdInfo i) { bSay("banner closed", i); }
        });
        banner.loadAd();
        bUser(banner);

        android.widget.FrameLayout splashContainer = new android.widget.FrameLayout(activity);
        com.evlavio.main.tn.MKSplashAd splash = new com.evlavio.main.tn.MKSplashAd(activity, "tm_splash", new com.evlavio.main.tn.SplashAdListener() {
            @Override public void onSplashAdLoad(String pid) { bSay("splash loaded " + pid); }
            @Override public void onSplashAdShow(com.evlavio.main.tn.MKAdInfo i) { bSay("splash shown", i); }
            @Override public void onSplashAdDismiss(com.evlavio.main.tn.MKAdInfo i, com.evlavio.main.tn.MKSplashEyeAd eye) { bSay("splash closed, dismiss type " + eye.getDismissType(), i); }
        });
        splash.loadAd();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        splash.show(activity, splashContainer);
        bUser(splashContainer);
        bWatch(() -> com.evlavio.main.tn.SplashInterstitialParams.gap == 2);
        com.evlavio.main.tn.SplashInterstitialParams.loadIn(activity);
        bFollowUp("the first splash", activity.getWindow().getDecorView());
        splash.loadAd();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        splash.show(activity, splashContainer);
        bUser(splashContainer);
        com.evlavio.main.tn.SplashInterstitialParams.loadIn(activity);
        bFollowUp("the second splash", activity.getWindow().getDecorView());

        com.evlavio.main.tn.MKRewardAd unknown = new com.evlavio.main.tn.MKRewardAd(activity, "no_such_placement");
        unknown.setAdListener(new com.evlavio.main.tn.RewardAdListener() {
            @Override public void onRewardAdLoadError(com.evlavio.main.tn.MKError e, String pid) { bSay("reward error " + pid + ": " + e); }
        });
        unknown.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        bSay("the evlavio backend took:");
        for (ServerStandIn.Taken taken : bBackend()) {
            System.out.println("    " + taken);
        }
    }

    @Test
    public void b2_tianmuAdapters() throws Exception {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        java.util.Map<String, Object> server = new java.util.HashMap<>();
        server.put("app_id", "tm_app_1");
        server.put("slot_id", "tm_slot_reward");
        com.evlavio.main.tm.TianmuInitManager.getInstance().initSDK(activity, server, new com.anythink.core.api.MediationInitCallback() {
            @Override public void onSuccess() { bSay("Tianmu init ok, SDK " + com.evlavio.main.tm.TianmuInitManager.getInstance().getNetworkVersion()); }
            @Override public void onFail(String message) { bSay("Tianmu init failed: " + message); }
        });
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        com.anythink.rewardvideo.api.ATRewardVideoAd reward = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "tm_reward");
        reward.setAdListener(bPrinter(com.anythink.rewardvideo.api.ATRewardVideoListener.class, "tm_reward"));
        reward.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        reward.show(activity);
        bUser(activity.getWindow().getDecorView());

        com.anythink.interstitial.api.ATInterstitial interstitial = new com.anythink.interstitial.api.ATInterstitial(activity, "tm_interstitial");
        interstitial.setAdListener(bPrinter(com.anythink.interstitial.api.ATInterstitialListener.class, "tm_interstitial"));
        interstitial.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        interstitial.show(activity);
        bUser(activity.getWindow().getDecorView());

        com.anythink.nativead.api.ATNative nativeAds = new com.anythink.nativead.api.ATNative(activity, "tm_native",
                bPrinter(com.anythink.nativead.api.ATNativeNetworkListener.class, "tm_native"));
        nativeAds.makeAdRequest();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.anythink.nativead.api.NativeAd nativeAd = nativeAds.getNativeAd();
        bSay("tm_native ad: " + nativeAd);
        nativeAd.setNativeEventListener(bPrinter(com.anythink.nativead.api.ATNativeEventListener.class, "tm_native"));
        com.anythink.nativead.api.ATNativeAdView nativeView = new com.anythink.nativead.api.ATNativeAdView(activity);
        nativeAd.renderAdContainer(nativeView, null);
        nativeAd.prepare(nativeView, null);
        bUser(nativeView);

        com.anythink.banner.api.ATBannerView banner = new com.anythink.banner.api.ATBannerView(activity);
        banner.setPlacementId("tm_banner");
        banner.setBannerAdListener(bPrinter(com.anythink.banner.api.ATBannerListener.class, "tm_banner"));
        banner.loadAd();
        bUser(banner);

        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        com.anythink.splashad.api.ATSplashAd splash = new com.anythink.splashad.api.ATSplashAd(activity, "tm_splash",
                bPrinter(com.anythink.splashad.api.ATSplashAdListener.class, "tm_splash"));
        splash.loadAd();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        splash.show(activity, container);
        bUser(container);

        com.anythink.rewardvideo.api.ATRewardVideoAd bidReward = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "tm_reward_bid");
        bidReward.setAdListener(bPrinter(com.anythink.rewardvideo.api.ATRewardVideoListener.class, "tm_reward_bid"));
        bidReward.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        bidReward.show(activity);
        bUser(activity.getWindow().getDecorView());

        com.anythink.banner.api.ATBannerView bidBanner = new com.anythink.banner.api.ATBannerView(activity);
        bidBanner.setPlacementId("tm_banner_bid");
        bidBanner.setBannerAdListener(bPrinter(com.anythink.banner.api.ATBannerListener.class, "tm_banner_bid"));
        bidBanner.loadAd();
        bUser(bidBanner);

        com.anythink.rewardvideo.api.ATRewardVideoAd noSlot = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "tm_reward_noslot");
        noSlot.setAdListener(bPrinter(com.anythink.rewardvideo.api.ATRewardVideoListener.class, "tm_reward_noslot"));
        noSlot.load();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    private static void bSay(String what) {
        System.out.println("Example: " + what);
    }

    private static void bSay(String what, com.evlavio.main.tn.MKAdInfo info) {
        bSay(what + " [placement " + info.getPlacementId() + ", " + info.getNetworkName() + " slot "
                + info.getNetworkPlacementId() + ", format " + info.getTopOnAdFormat() + "]");
    }

    /** The user's part: the ad's main-thread work runs, then a tap on the Tianmu ad and on its close button. */
    private static void bUser(android.view.View root) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        root.findViewWithTag(com.tianmu.ad.bean.AdInfoStandIn.AD_TAG).performClick();
        root.findViewWithTag(com.tianmu.ad.bean.AdInfoStandIn.CLOSE_TAG).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The user watches the ad while the SDK fetches its interstitial settings, until they came (at most 5 s). */
    private static void bWatch(java.util.function.BooleanSupplier fetched) throws InterruptedException {
        for (int i = 0; i < 50 && !fetched.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /** What the follow-up interstitial shows after the event, if one does; the user closes it. */
    private static void bFollowUp(String after, android.view.View root) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View ad = root.findViewWithTag(com.tianmu.ad.bean.AdInfoStandIn.AD_TAG);
        bSay("after " + after + ": " + (ad == null ? "no interstitial" : "the interstitial shows "
                + ((android.widget.TextView) ((android.view.ViewGroup) ad).getChildAt(0)).getText()));
        if (ad != null) {
            bUser(root);
        }
    }

    /** The backend's requests, once no new one came for half a second (at most 5 s). */
    private static java.util.List<ServerStandIn.Taken> bBackend() throws InterruptedException {
        int seen = 0;
        for (int i = 0; i < 10; i++) {
            Thread.sleep(500);
            int now = ServerStandIn.taken("backend.evlavio.example").size();
            if (now > 0 && now == seen) {
                break;
            }
            seen = now;
        }
        return ServerStandIn.taken("backend.evlavio.example");
    }

    /** An app listener of an interface that prints each call it gets. */
    private static <T> T bPrinter(Class<T> listener, final String placement) {
        return listener.cast(java.lang.reflect.Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : placement;
                    }
                    bSay(placement + " " + method.getName() + (args == null ? "" : " " + java.util.Arrays.toString(args)));
                    return null;
                }));
    }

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

    /** A1: TopOn's ADX part as TopOn runs it: Qumeng bidding token, ADX offer, loadOffer, native ad, prepare. */
    @Test
    public void e1_qmBidding() throws Exception {
        com.anythink.core.common.base.SdkContext.getInstance().setContext(app);
        ServerStandIn.handle(standin.server.AdxHandler.PREFIX, new standin.server.AdxHandler());
        String reference = "{\"262\":{\"slot_id\":\"qm_native_1\"}}";
        com.anythink.basead.bidding.QmBiddingAdapter qm = com.anythink.basead.bidding.QmBiddingAdapter.getInstance();
        org.json.JSONArray tokens = qm.getBiddingTokens(reference, 0);
        System.out.println("Example e1: bidding tokens " + tokens);
        org.json.JSONObject token = tokens.getJSONObject(0);
        java.net.URL bid = new java.net.URL("http://" + standin.server.AdxHandler.PREFIX + "?slot_id="
                + token.getString("slot_id") + "&token=" + token.getString("token"));
        String offer = new java.util.Scanner(bid.openStream(), "UTF-8").useDelimiter("\\A").next();
        System.out.println("Example e1: ADX offer " + offer);
        com.anythink.basead.dsp.load.listener.OfferLoadListener listener = new com.anythink.basead.dsp.load.listener.OfferLoadListener() {
            @Override
            public void onLoadSuccess(com.anythink.core.common.entity.AdOffer adOffer, com.anythink.basead.dsp.DspOffer dspOffer) {
                android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
                com.anythink.basead.dsp.nativead.base.BaseDspNativeAd ad = dspOffer.createNativeAd(activity, null, null, false);
                System.out.println("Example e1: loaded " + dspOffer.getClass().getSimpleName() + " -> " + ad.getClass().getSimpleName()
                        + " title=" + ad.getTitle() + ", desc=" + ad.getDescription() + ", image=" + ad.getMainImageUrl()
                        + " " + ad.getMainImageWidth() + "x" + ad.getMainImageHeight() + ", icon=" + ad.getIconUrl()
                        + ", cta=" + ad.getCallToAction() + ", app=" + ad.getAppName() + " " + ad.getAppVersion()
                        + " by " + ad.getDeveloper() + ", media view=" + ad.getMediaView(activity, false, null));
                ad.setNativeEventListener(new com.anythink.basead.dsp.nativead.base.BaseDspNativeAd.NativeEventListener() {
                    public void onAdShow(com.anythink.basead.entity.AdEventInfo info) {
                        System.out.println("Example e1: onAdShow");
                    }

                    public void onAdClick(com.anythink.basead.entity.AdEventInfo info) {
                        System.out.println("Example e1: onAdClick");
                    }

                    public void onAdClosed() {
                        System.out.println("Example e1: onAdClosed");
                    }
                });
                android.widget.FrameLayout adView = new android.widget.FrameLayout(activity);
                android.widget.Button cta = new android.widget.Button(activity);
                adView.addView(cta);
                ad.prepare(adView, java.util.Collections.<android.view.View>singletonList(cta), null);
                activity.setContentView(adView);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                cta.performClick();
            }

            @Override
            public void onLoadFailed(com.anythink.core.common.entity.AdOffer adOffer, com.anythink.basead.error.BaseAdError error) {
                System.out.println("Example e1: onLoadFailed " + error);
            }
        };
        qm.loadOffer(new com.anythink.core.common.entity.AdOffer(new org.json.JSONObject(offer).getString("adm")),
                new com.anythink.core.common.entity.AdRequestInfo(0, reference), listener);
        qm.loadOffer(new com.anythink.core.common.entity.AdOffer(""), new com.anythink.core.common.entity.AdRequestInfo(0, reference), listener);
        qm.loadOffer(new com.anythink.core.common.entity.AdOffer("{}"), new com.anythink.core.common.entity.AdRequestInfo(2, reference), listener);
    }

    /** A2: a report request and a URL request to the report server, their answers and a failure. */
    @Test
    public void e2_reportRequests() throws Exception {
        com.anythink.core.common.base.SdkContext.getInstance().setContext(app);
        final java.util.concurrent.LinkedBlockingQueue<String> answers = new java.util.concurrent.LinkedBlockingQueue<>();
        com.anythink.core.common.net.BaseHttpRequest.Listener listener = new com.anythink.core.common.net.BaseHttpRequest.Listener() {
            public void onLoadFinish(int requestType, Object answer) {
                answers.add("onLoadFinish " + requestType + ": " + answer);
            }

            public void onLoadError(int requestType, com.anythink.core.api.AdError error) {
                answers.add("onLoadError " + requestType + ": " + error);
            }
        };
        com.anythink.core.common.entity.AdSetting setting = new com.anythink.core.common.entity.AdSetting(
                new com.anythink.core.common.entity.TraceInfo(0), "placement=b1", 0);
        com.anythink.basead.request.ReportRequest report = new com.anythink.basead.request.ReportRequest(0,
                "http://report.anythink.example/imp?req={req_id}", setting, java.util.Collections.<String, Object>singletonMap("req_id", "r1"));
        report.setEnabled(true);
        report.start(1, listener);
        System.out.println("Example e2: report (enabled) " + answers.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        report = new com.anythink.basead.request.ReportRequest(0, "http://report.anythink.example/imp?req=r2", setting, null);
        report.start(1, listener);
        System.out.println("Example e2: report (not enabled) " + answers.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        new com.anythink.basead.request.UrlRequest("http://report.anythink.example/click?req={req_id}", "r3", true).start(2, listener);
        System.out.println("Example e2: url request " + answers.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        new com.anythink.basead.request.UrlRequest("http://report.anythink.example/missing", null, false).start(2, listener);
        System.out.println("Example e2: url request " + answers.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        for (ServerStandIn.Taken taken : ServerStandIn.taken("anythink.example/")) {
            if (!taken.url.host().startsWith("adx") && !taken.url.host().startsWith("img")) {
                System.out.println("Example e2: server took " + taken + " User-Agent=" + taken.raw.getHeader("User-Agent"));
            }
        }
    }

    /** A3: the view-pager animated player view over an image the server serves. */
    @Test
    public void e3_animPlayerView() throws Exception {
        ServerStandIn.handle("img.anythink.example/", new standin.server.PngHandler());
        com.anythink.basead.ui.animplayerview.ViewPagerAnimPlayerView view =
                new com.anythink.basead.ui.animplayerview.ViewPagerAnimPlayerView(app);
        view.setListener(new com.anythink.basead.ui.animplayerview.BasePlayerView.Listener() {
            public void onVideoDuration(long duration) {
                System.out.println("Example e3: onVideoDuration " + duration);
            }

            public void onVideoStart() {
                System.out.println("Example e3: onVideoStart");
            }

            public void onVideoProgress(long position) {
            }

            public void onVideoPlayPercent(int percent) {
                System.out.println("Example e3: onVideoPlayPercent " + percent);
            }

            public void onVideoComplete() {
                System.out.println("Example e3: onVideoComplete");
            }

            public void onVideoClick(int type) {
                System.out.println("Example e3: onVideoClick " + type);
            }

            public void onVideoShowFailed(com.anythink.basead.error.BaseAdError error) {
                System.out.println("Example e3: onVideoShowFailed " + error);
            }
        });
        view.init(new com.anythink.core.common.model.AdUnitSetting("http://img.anythink.example/anim/main.png"),
                new com.anythink.core.common.model.AdResource(new com.anythink.core.common.entity.AdSetting(null, null, 3000)), false, null);
        view.start();
        org.robolectric.shadows.ShadowLooper looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        for (int i = 0; i < 250 && view.getChildCount() < 2; i++) {
            Thread.sleep(20);
            looper.idle();
        }
        android.view.ViewGroup pager = (android.view.ViewGroup) view.getChildAt(1);
        for (int second = 0; second <= 3; second++) {
            StringBuilder pages = new StringBuilder();
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.widget.ImageView page = (android.widget.ImageView) pager.getChildAt(i);
                android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap();
                pages.append(page.getVisibility() == android.view.View.VISIBLE ? " [" : " ").append(bitmap.getWidth()).append("x")
                        .append(bitmap.getHeight()).append(page.getVisibility() == android.view.View.VISIBLE ? "]" : "");
            }
            System.out.println("Example e3: at " + second + " s pages" + pages);
            Thread.sleep(150);
            looper.idleFor(java.time.Duration.ofMillis(1000));
        }
        view.performClick();
        view.release(0);
    }

    // ---- part 4: com.fl.saas (config, reports, loading, adapters) ----

    private static void flAwait(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            flPass(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String flConfig(String placeId) {
        String[] out = {null};
        com.fl.saas.base.rest.ConfigHelper.getInstance().requestConfig(placeId, new com.fl.saas.common.listener.ApiSaaSListener() {
            @Override
            public void onSuccess(com.fl.saas.common.saas.bean.AdPlace p) {
                out[0] = "AdPlace " + p.place_id + " sources " + p.ad_sources + ", request_num " + p.request_num
                        + ", timeout " + p.timeout + ", cache_time " + p.cache_time;
            }

            @Override
            public void onFailed(String msg) {
                out[0] = "failed: " + msg;
            }
        }, System.nanoTime());
        flAwait(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void d1_flConfig() {
        standin.server.FlServer.register();
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        System.out.println("Example FL d1: config fl_cfg -> " + flConfig("fl_cfg"));
        System.out.println("Example FL d1: again (cached) -> " + flConfig("fl_cfg") + "; config requests taken: "
                + ServerStandIn.taken("/server/config").size());
        System.out.println("Example FL d1: config fl_unknown -> " + flConfig("fl_unknown"));
    }

    @Test
    public void d2_flReports() throws Exception {
        flAwait(() -> !ServerStandIn.taken("/log/newInitialization").isEmpty());
        for (ServerStandIn.Taken t : ServerStandIn.taken("collector.example/log/")) {
            String e = t.url.queryParameter("e");
            System.out.println("Example FL d2: report " + t.url.encodedPath() + " "
                    + (e == null ? t.body : com.fl.saas.config.utils.AesUtils.decrypt(e)));
        }
    }

    private static void fl(String line) {
        System.out.println("Example FL " + line);
    }

    private static android.view.View flFind(android.view.View root, java.util.function.Predicate<android.view.View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.view.View found = flFind(((android.view.ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void flTouch(android.view.View view, int action, float x, float y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(android.os.SystemClock.uptimeMillis(),
                android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void flPass(long millis) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    @Test
    public void d3_flAds() {
        standin.server.FlServer.register();
        android.hardware.SensorManager sm = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        org.robolectric.Shadows.shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        java.util.List<String> ev = new java.util.concurrent.CopyOnWriteArrayList<>();

        // banner
        com.fl.saas.ydsdk.YdBanner banner = new com.fl.saas.ydsdk.YdBanner.Builder(activity).setKey("fl_banner")
                .setBannerListener(new com.fl.saas.base.interfaces.AdViewBannerListener() {
                    public void onAdFailed(com.fl.saas.config.exception.YdError e) { ev.add("banner failed " + e); }
                    public void onReceived(android.view.View v) { ev.add("banner received"); content.addView(v, new android.widget.FrameLayout.LayoutParams(-1, 200)); }
                    public void onAdClick(String url) { ev.add("banner click"); }
                    public void onAdExposure() { ev.add("banner exposure"); }
                    public void onClosed() { ev.add("banner closed"); }
                }).build();
        banner.requestBanner();
        flAwait(() -> ev.contains("banner exposure"));
        flFind(content, v -> v instanceof android.widget.ImageView).performClick();
        flFind(content, v -> v instanceof android.widget.TextView && "×".contentEquals(((android.widget.TextView) v).getText())).performClick();
        fl("d3: banner (ecpm " + banner.getECPM() + ") -> " + ev);
        ev.clear();

        // interstitial
        com.fl.saas.ydsdk.YdInterstitial inter = new com.fl.saas.ydsdk.YdInterstitial.Builder(activity).setKey("fl_interstitial")
                .setInterstitialListener(new com.fl.saas.base.interfaces.AdViewInterstitialListener() {
                    public void onAdFailed(com.fl.saas.config.exception.YdError e) { ev.add("interstitial failed " + e); }
                    public void onAdReady() { ev.add("interstitial ready"); }
                    public void onAdDisplay() { ev.add("interstitial display"); }
                    public void onAdClick(String url) { ev.add("interstitial click"); }
                    public void onAdClosed() { ev.add("interstitial closed"); }
                }).build();
        inter.requestInterstitial();
        flAwait(inter::isReady);
        inter.show(activity);
        flAwait(() -> ev.contains("interstitial display"));
        flFind(content, v -> v instanceof android.widget.ImageView).performClick();
        flFind(content, v -> v instanceof android.widget.TextView && "×".contentEquals(((android.widget.TextView) v).getText())).performClick();
        fl("d3: interstitial (ecpm " + inter.getECPM() + ") -> " + ev);
        ev.clear();

        // splash: slide up on its action area, then it closes after its countdown
        new com.fl.saas.ydsdk.YdSpread.Builder(activity).setKey("fl_spread").setSpreadLoadListener(ad -> {
            ev.add("splash loaded ecpm " + ad.getEcpm());
            ad.show(content);
        }).setSpreadListener(new com.fl.saas.base.interfaces.AdViewSpreadListener() {
            public void onAdFailed(com.fl.saas.config.exception.YdError e) { ev.add("splash failed " + e); }
            public void onAdDisplay() { ev.add("splash display"); }
            public void onAdClick(String url) { ev.add("splash click"); }
            public void onAdClose() { ev.add("splash close"); }
        }).build().requestSpread();
        flAwait(() -> ev.contains("splash display"));
        android.view.View slide = flFind(content, v -> v instanceof com.fl.saas.base.widget.FingerSlidingView);
        flTouch(slide, android.view.MotionEvent.ACTION_DOWN, 100, 400);
        flTouch(slide, android.view.MotionEvent.ACTION_UP, 100, 100);
        flAwait(() -> ev.contains("splash close"));
        fl("d3: splash -> " + ev);
        ev.clear();

        // reward video: the device plays the video file (Robolectric's media player) on the surface
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "http://static.fl.example/v/reward.mp4"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        com.fl.saas.ydsdk.YdVideo[] video = {null};
        video[0] = new com.fl.saas.ydsdk.YdVideo.Builder(activity).setKey("fl_video").setUserId("user1").setCustomData("level=3")
                .setAdViewVideoCheckListener(tx -> ev.add("video reward verified by server"))
                .setVideoListener(new com.fl.saas.base.interfaces.AdViewVideoListener() {
                    public void onAdFailed(com.fl.saas.config.exception.YdError e) { ev.add("video failed " + e); }
                    public void onVideoPrepared() { ev.add("video prepared"); }
                    public void onAdShow() { ev.add("video show"); }
                    public void onAdClick(String url) { ev.add("video click"); }
                    public void onVideoCompleted() { ev.add("video completed"); }
                    public void onVideoReward(double ecpm) { ev.add("video reward ecpm " + ecpm); }
                    public void onSkipVideo() { ev.add("video skip"); }
                    public void onAdClose() { ev.add("video close"); }
                }).build();
        video[0].requestRewardVideo();
        flAwait(() -> video[0].isReady());
        video[0].show();
        flAwait(() -> ev.contains("video show"));
        android.view.SurfaceView surface = (android.view.SurfaceView) flFind(content, v -> v instanceof android.view.SurfaceView);
        android.view.SurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        android.view.View finger = flFind(content, v -> v instanceof com.fl.saas.base.widget.VideoFingerSlidingView);
        flTouch(finger, android.view.MotionEvent.ACTION_DOWN, 50, 50);
        flTouch(finger, android.view.MotionEvent.ACTION_UP, 50, 50);
        flAwait(() -> ev.contains("video reward verified by server"));
        android.view.View end = flFind(content, v -> v.getId() == com.fl.saas.s2s.R.id.s2s_video_view_finish_button);
        fl("d3: reward video -> " + ev + "; end frame button: " + (end == null ? "none" : ((android.widget.TextView) end).getText()));
        flFind(content, v -> v instanceof android.widget.TextView && "×".contentEquals(((android.widget.TextView) v).getText())).performClick();
        fl("d3: reward video closed -> " + ev.get(ev.size() - 1));
        ev.clear();

        // mix native, rendered by the app with a red rain overlay; the SDK adds its sliding and shake areas
        com.fl.saas.api.mixNative.NativeAd[] nat = {null};
        com.fl.saas.ydsdk.api.YdSDK.loadMixNative(activity, new com.fl.saas.api.AdParams.Builder("fl_native").build(),
                new com.fl.saas.api.mixNative.NativeLoadListener() {
                    public void onAdFailed(com.fl.saas.config.exception.YdError e) { ev.add("native failed " + e); }
                    public void onNativeAdLoaded(com.fl.saas.api.mixNative.NativeAd ad) { nat[0] = ad; }
                });
        flAwait(() -> nat[0] != null);
        com.fl.saas.api.mixNative.NativeAd ad = nat[0];
        fl("d3: native loaded: " + ad.getAdMaterial().getTitle() + " / " + ad.getAdMaterial().getMainImageUrl() + ", ecpm " + ad.getECPM()
                + ", material " + ad.getMaterialJson());
        ad.setNativeEventListener(new com.fl.saas.api.mixNative.NativeEventListener() {
            public void onAdImpressed(com.fl.saas.api.mixNative.NativeAdView v) { ev.add("native impressed"); }
            public void onAdClicked(com.fl.saas.api.mixNative.NativeAdView v) { ev.add("native clicked"); }
            public void onAdVideoStart(com.fl.saas.api.mixNative.NativeAdView v) { }
            public void onAdVideoProgress(com.fl.saas.api.mixNative.NativeAdView v, long p) { }
            public void onAdVideoEnd(com.fl.saas.api.mixNative.NativeAdView v) { }
            public void onAdFailed(com.fl.saas.api.mixNative.NativeAdView v, com.fl.saas.config.exception.YdError e) { }
            public void onAdClose(com.fl.saas.api.mixNative.NativeAdView v) { ev.add("native closed"); }
        });
        com.fl.saas.api.mixNative.NativeAdView container = new com.fl.saas.api.mixNative.NativeAdView(activity);
        android.widget.FrameLayout layout = new android.widget.FrameLayout(activity);
        android.widget.ImageView image = new android.widget.ImageView(activity);
        com.fl.saas.base.widget.RainTextureView rain = new com.fl.saas.base.widget.RainTextureView(activity);
        layout.addView(image, new android.widget.FrameLayout.LayoutParams(-1, 300));
        layout.addView(rain, new android.widget.FrameLayout.LayoutParams(-1, 300));
        ad.renderAdContainer(container, layout);
        com.fl.saas.api.mixNative.NativePrepareInfo info = new com.fl.saas.api.mixNative.NativePrepareInfo();
        info.setActivity(activity);
        info.setClickView(image, rain);
        ad.prepare(info);
        content.addView(container);
        flAwait(() -> ev.contains("native impressed"));
        flTouch(flFind(container, v -> v instanceof com.fl.saas.base.widget.NativeSlidingView), android.view.MotionEvent.ACTION_DOWN, 10, 10);
        ev.add("(slid)");
        flPass(600);
        rain.performClick();
        ev.add("(rain tapped)");
        flPass(600);
        org.robolectric.Shadows.shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER), new float[]{0, 0, 30}).build());
        ev.add("(shaken)");
        fl("d3: native -> " + ev);
        flAwait(() -> ServerStandIn.taken("log/track").size() >= 10);
        java.util.List<String> tracks = new java.util.ArrayList<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("log/track")) {
            tracks.add(t.url.query());
        }
        fl("d3: S2S trackers called: " + tracks);
        java.util.Map<String, Integer> reports = new java.util.TreeMap<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("collector.example/log/")) {
            reports.merge(t.url.encodedPath(), 1, Integer::sum);
        }
        fl("d3: reports taken by the collector: " + reports);
    }

    @Test
    public void d4_flWaterfall() {
        standin.server.FlServer.register();
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        for (String place : new String[]{"fl_layers", "fl_timeout", "fl_bidding", "fl_sdk_bid", "fl_all_fail", "fl_empty"}) {
            int before = ServerStandIn.taken("api.example/ad/bid").size();
            String[] out = {null};
            com.fl.saas.ydsdk.api.YdSDK.loadMixNative(app, new com.fl.saas.api.AdParams.Builder(place).build(),
                    new com.fl.saas.api.mixNative.NativeLoadListener() {
                        public void onAdFailed(com.fl.saas.config.exception.YdError e) { out[0] = "onAdFailed " + e; }
                        public void onNativeAdLoaded(com.fl.saas.api.mixNative.NativeAd ad) {
                            out[0] = "won: " + ad.getAdMaterial().getTitle() + " ecpm " + ad.getECPM();
                        }
                    });
            flAwait(() -> out[0] != null);
            java.util.List<String> asked = new java.util.ArrayList<>();
            java.util.List<ServerStandIn.Taken> taken = ServerStandIn.taken("api.example/ad/bid");
            for (ServerStandIn.Taken t : taken.subList(before, taken.size())) {
                try {
                    asked.add(new org.json.JSONObject(com.fl.saas.config.utils.AesUtils.decrypt(t.body)).getJSONObject("imp").getString("tagid"));
                } catch (org.json.JSONException e) {
                    asked.add("?");
                }
            }
            fl("d4: " + place + " -> " + out[0] + "; S2S sources asked: " + asked);
        }
    }

    @Test
    public void d5_flTopOnAdapters() {
        standin.server.FlServer.register();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        java.util.List<String> ev = new java.util.concurrent.CopyOnWriteArrayList<>();
        // the app's TopOn listeners: each call is noted with its ecpm or AdError
        java.util.function.Function<Class<?>, Object> rec = type -> java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "listener";
                    }
                    StringBuilder s = new StringBuilder(m.getName());
                    for (Object o : a == null ? new Object[0] : a) {
                        if (o instanceof com.anythink.core.api.ATAdInfo) {
                            s.append(" ecpm ").append(((com.anythink.core.api.ATAdInfo) o).getEcpm());
                        } else if (o instanceof com.anythink.core.api.AdError) {
                            s.append(" ").append(o);
                        }
                    }
                    ev.add(s.toString());
                    return null;
                });
        java.util.function.Predicate<android.view.View> closeX = v -> v instanceof android.widget.TextView
                && "×".contentEquals(((android.widget.TextView) v).getText());

        com.anythink.banner.api.ATBannerView banner = new com.anythink.banner.api.ATBannerView(activity);
        content.addView(banner, new android.widget.FrameLayout.LayoutParams(-1, 200));
        banner.setPlacementId("fl_topon_banner");
        banner.setBannerAdListener((com.anythink.banner.api.ATBannerListener) rec.apply(com.anythink.banner.api.ATBannerListener.class));
        banner.loadAd();
        flAwait(() -> ev.toString().contains("onBannerShow"));
        flFind(banner, v -> v instanceof android.widget.ImageView).performClick();
        flFind(banner, closeX).performClick();
        fl("d5: ATBannerView fl_topon_banner (bidding) -> " + ev);
        ev.clear();
        content.removeAllViews();

        com.anythink.interstitial.api.ATInterstitial inter = new com.anythink.interstitial.api.ATInterstitial(activity, "fl_topon_interstitial");
        inter.setAdListener((com.anythink.interstitial.api.ATInterstitialListener) rec.apply(com.anythink.interstitial.api.ATInterstitialListener.class));
        inter.load();
        flAwait(inter::isAdReady);
        inter.show(activity);
        flAwait(() -> ev.toString().contains("onInterstitialAdShow"));
        flFind(content, v -> v instanceof android.widget.ImageView).performClick();
        flFind(content, closeX).performClick();
        fl("d5: ATInterstitial fl_topon_interstitial -> " + ev);
        ev.clear();
        content.removeAllViews();

        android.widget.FrameLayout splashBox = new android.widget.FrameLayout(activity);
        content.addView(splashBox);
        com.anythink.splashad.api.ATSplashAd splash = new com.anythink.splashad.api.ATSplashAd(activity, "fl_topon_splash",
                (com.anythink.splashad.api.ATSplashAdListener) rec.apply(com.anythink.splashad.api.ATSplashAdListener.class));
        splash.loadAd();
        flAwait(() -> ev.toString().contains("onAdLoaded"));
        splash.show(activity, splashBox);
        flAwait(() -> ev.toString().contains("onAdShow"));
        android.view.View slide = flFind(splashBox, v -> v instanceof com.fl.saas.base.widget.FingerSlidingView);
        flTouch(slide, android.view.MotionEvent.ACTION_DOWN, 100, 400);
        flTouch(slide, android.view.MotionEvent.ACTION_UP, 100, 100);
        flAwait(() -> ev.toString().contains("onAdDismiss"));
        fl("d5: ATSplashAd fl_topon_splash (bidding) -> " + ev);
        ev.clear();
        content.removeAllViews();

        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "http://static.fl.example/v/reward.mp4"), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        com.anythink.rewardvideo.api.ATRewardVideoAd reward = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "fl_topon_reward");
        reward.setAdListener((com.anythink.rewardvideo.api.ATRewardVideoListener) rec.apply(com.anythink.rewardvideo.api.ATRewardVideoListener.class));
        reward.load();
        flAwait(reward::isAdReady);
        reward.show(activity);
        flAwait(() -> ev.toString().contains("onRewardedVideoAdPlayStart"));
        android.view.SurfaceView surface = (android.view.SurfaceView) flFind(content, v -> v instanceof android.view.SurfaceView);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = org.robolectric.Shadows.shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        android.view.View finger = flFind(content, v -> v instanceof com.fl.saas.base.widget.VideoFingerSlidingView);
        flTouch(finger, android.view.MotionEvent.ACTION_DOWN, 50, 50);
        flTouch(finger, android.view.MotionEvent.ACTION_UP, 50, 50);
        flAwait(() -> ev.toString().contains("onReward "));
        flFind(content, closeX).performClick();
        fl("d5: ATRewardVideoAd fl_topon_reward (bidding) -> " + ev);
        ev.clear();
        content.removeAllViews();

        com.anythink.rewardvideo.api.ATRewardVideoAd failing = new com.anythink.rewardvideo.api.ATRewardVideoAd(activity, "fl_topon_reward_fail");
        failing.setAdListener((com.anythink.rewardvideo.api.ATRewardVideoListener) rec.apply(com.anythink.rewardvideo.api.ATRewardVideoListener.class));
        failing.load();
        flAwait(() -> !ev.isEmpty());
        fl("d5: ATRewardVideoAd fl_topon_reward_fail (FL slot fl_all_fail) -> " + ev);
        ev.clear();

        com.anythink.nativead.api.ATNative atNative = new com.anythink.nativead.api.ATNative(activity, "fl_topon_native",
                (com.anythink.nativead.api.ATNativeNetworkListener) rec.apply(com.anythink.nativead.api.ATNativeNetworkListener.class));
        atNative.makeAdRequest();
        flAwait(() -> !ev.isEmpty());
        com.anythink.nativead.api.NativeAd nativeAd = atNative.getNativeAd();
        fl("d5: ATNative fl_topon_native -> " + ev + ", ad " + nativeAd);
        ev.clear();
        nativeAd.setNativeEventListener((com.anythink.nativead.api.ATNativeEventListener) rec.apply(com.anythink.nativead.api.ATNativeEventListener.class));
        nativeAd.setDislikeCallbackListener(new com.anythink.nativead.api.ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(com.anythink.nativead.api.ATNativeAdView view, com.anythink.core.api.ATAdInfo info) {
                ev.add("onAdCloseButtonClick");
            }
        });
        com.anythink.nativead.api.ATNativeAdView adView = new com.anythink.nativead.api.ATNativeAdView(activity);
        content.addView(adView);
        android.widget.LinearLayout own = new android.widget.LinearLayout(activity);
        android.widget.ImageView image = new android.widget.ImageView(activity);
        android.widget.TextView close = new android.widget.TextView(activity);
        own.addView(image, 300, 200);
        own.addView(close, 40, 40);
        nativeAd.renderAdContainer(adView, own);
        com.anythink.nativead.api.ATNativePrepareInfo prepareInfo = new com.anythink.nativead.api.ATNativePrepareInfo();
        prepareInfo.setClickViewList(new java.util.ArrayList<>(java.util.Collections.singletonList(image)));
        prepareInfo.setCloseView(close);
        nativeAd.prepare(adView, prepareInfo);
        flAwait(() -> ev.toString().contains("onAdImpressed"));
        image.performClick();
        close.performClick();
        fl("d5: native rendered by the app, tapped, closed -> " + ev);
        nativeAd.destroy();
    }

    @Test
    public void d6_flToBid() {
        standin.server.FlServer.register();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        java.util.List<String> ev = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.List<com.windmill.sdk.natives.WMNativeAdData> got = new java.util.ArrayList<>();
        com.windmill.sdk.natives.WMNativeAdLoadListener listener = new com.windmill.sdk.natives.WMNativeAdLoadListener() {
            public void onAdLoaded(String id, java.util.List<com.windmill.sdk.natives.WMNativeAdData> ads) {
                got.addAll(ads);
                ev.add("onAdLoaded " + id + " " + ads.size() + " ad(s)");
            }
            public void onError(String id, com.windmill.sdk.base.WMAdapterError e) { ev.add("onError " + id + " " + e.getErrorCode() + " " + e.getMessage()); }
            public void onBidPrice(String id, com.windmill.sdk.models.BidPrice price) { ev.add("onBidPrice " + price.getPrice()); }
            public void onAdShown(com.windmill.sdk.natives.WMNativeAdData ad) { ev.add("onAdShown"); }
            public void onAdClicked(com.windmill.sdk.natives.WMNativeAdData ad) { ev.add("onAdClicked"); }
            public void onAdClosed(com.windmill.sdk.natives.WMNativeAdData ad) { ev.add("onAdClosed"); }
        };
        java.util.Map<String, Object> options = new java.util.HashMap<>();
        options.put("ad_key_width", 360);
        options.put("ad_key_height", 200);
        new com.windmill.sdk.natives.WMNativeAd(activity, new com.windmill.sdk.natives.WMNativeAdRequest("fl_tobid_native", options)).loadAd(listener);
        flAwait(() -> !got.isEmpty());
        com.fl.saas.s2s.tobid.FLToBidNativeAd ad = (com.fl.saas.s2s.tobid.FLToBidNativeAd) got.get(0);
        fl("d6: WMNativeAd fl_tobid_native -> " + ev + "; FL ad " + ad.getNativeAd().getAdMaterial().getTitle()
                + ", ecpm " + ad.getNativeAd().getECPM());
        ev.clear();
        android.widget.FrameLayout container = new android.widget.FrameLayout(activity);
        android.widget.ImageView image = new android.widget.ImageView(activity);
        android.widget.TextView close = new android.widget.TextView(activity);
        container.addView(image, 300, 200);
        container.addView(close, 40, 40);
        content.addView(container);
        ad.connectAdToView(activity, container, java.util.Collections.singletonList(image), close);
        flAwait(() -> ev.contains("onAdShown"));
        image.performClick();
        close.performClick();
        flAwait(() -> ev.contains("onAdClosed"));
        fl("d6: shown in the app's container, tapped, closed -> " + ev);
        ad.destroy();
        ev.clear();
        new com.windmill.sdk.natives.WMNativeAd(activity, new com.windmill.sdk.natives.WMNativeAdRequest("fl_tobid_empty", null)).loadAd(listener);
        flAwait(() -> !ev.isEmpty());
        fl("d6: WMNativeAd fl_tobid_empty (FL slot fl_empty) -> " + ev);
    }

    @Test
    public void d7_flCacheAndPreload() throws Exception {
        standin.server.FlServer.register();
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        flAwait(() -> ServerStandIn.taken("log/traffic_response").stream().anyMatch(t -> t.url.toString().endsWith("=fl_preload"))
                && ServerStandIn.taken("log/traffic_response").stream().anyMatch(t -> t.url.toString().endsWith("=fl_preload_api")));
        java.util.List<java.util.List<String>> heard = new java.util.ArrayList<>();
        for (String place : new String[]{"fl_cache", "fl_cache", "fl_preload", "fl_preload_api"}) {
            java.util.List<String> mine = new java.util.concurrent.CopyOnWriteArrayList<>();
            heard.add(mine);
            int before = ServerStandIn.taken("api.example/ad/").size();
            com.fl.saas.ydsdk.api.YdSDK.loadMixNative(app, new com.fl.saas.api.AdParams.Builder(place).build(),
                    new com.fl.saas.api.mixNative.NativeLoadListener() {
                        public void onAdFailed(com.fl.saas.config.exception.YdError e) { mine.add("onAdFailed " + e); }
                        public void onNativeAdLoaded(com.fl.saas.api.mixNative.NativeAd ad) {
                            mine.add(ad.getAdMaterial().getTitle() + " ecpm " + ad.getECPM() + " after "
                                    + (ServerStandIn.taken("api.example/ad/").size() - before) + " new S2S request(s)");
                        }
                    });
            flAwait(() -> !mine.isEmpty());
        }
        fl("d7: fl_cache (cache mode 1) loaded by two facades: the first's listener heard " + heard.get(0)
                + "; the second's " + heard.get(1));
        fl("d7: fl_preload (init answer's config_list) preloaded at init; the app's later load heard " + heard.get(2));
        org.json.JSONObject bid = new org.json.JSONObject(com.fl.saas.config.utils.AesUtils.decrypt(ServerStandIn.taken("ad/api_bidding").get(0).body));
        fl("d7: fl_preload_api (API bidding over a 260 waterfall) preloaded at init, its api_bidding request for place_id \"" + bid.optString("place_id")
                + "\"; the app's later load heard " + heard.get(3));
    }

    @Test
    public void d8_flCrashLog() throws Exception {
        standin.server.FlServer.register();
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        java.io.File log = new java.io.File(app.getFilesDir(), "yd_crash.log");
        Runnable crash = () -> {
            throw new IllegalStateException("example crash on an app thread");
        };
        fl("d8: config fl_crash_log (crash_log_sts A) -> " + flConfig("fl_crash_log"));
        Thread thread = new Thread(crash);
        thread.start();
        thread.join();
        fl("d8: after an uncaught exception: crash log " + log.length() + " bytes");
        flConfig("fl_crash_log");
        flAwait(() -> !ServerStandIn.taken("log/crash").isEmpty() && !log.exists());
        ServerStandIn.Taken upload = ServerStandIn.taken("log/crash").get(0);
        fl("d8: next config request of fl_crash_log: collector took " + upload.url.encodedPath() + " \""
                + com.fl.saas.config.utils.AesUtils.decrypt(upload.body).split("\n")[0] + "\"; log file exists: " + log.exists());
        thread = new Thread(crash);
        thread.start();
        thread.join();
        fl("d8: another crash: crash log " + log.length() + " bytes; config fl_nocache (crash_log_sts S) -> " + flConfig("fl_nocache")
                + "; log file exists: " + log.exists() + ", uploads " + ServerStandIn.taken("log/crash").size());
    }

    // ---- part 1: com.gartevik (init, task page, ads in the page, downloads) ----

    /** G1: init against the server stand-in: the remote config is fetched and stored. */
    @Test
    public void g1_gartevikInit() {
        String config = "sdk.config-server.example/app/config";
        ServerStandIn.clear();
        com.gartevik.utils.SdkEntry.requestIncentiveAd("reward", gListener("before init"));
        System.out.println("G1: SdkEntry.getVersion() = " + com.gartevik.utils.SdkEntry.getVersion());
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> !com.gartevik.cache.RemoteConfig.getHost().isEmpty(), 10000);
        System.out.println("G1: init: config requests " + ServerStandIn.taken(config).size()
                + ", RemoteConfig.getHost() = " + com.gartevik.cache.RemoteConfig.getHost()
                + ", SdkEntry.getProgressColor() = " + com.gartevik.utils.SdkEntry.getProgressColor());
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName() + ":push");
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> false, 300);
        System.out.println("G1: init in process " + app.getPackageName() + ":push: config requests still "
                + ServerStandIn.taken(config).size());
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
    }

    /** G1: a config server error leaves the defaults. */
    @Test
    public void g1b_gartevikInitServerError() {
        String config = "sdk.config-server.example/app/config";
        ServerStandIn.clear();
        ServerStandIn.fail(config, 500);
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> ServerStandIn.taken(config).size() > 0, 10000);
        gWait(() -> false, 300);
        System.out.println("G1: config server answers 500: SdkEntry.getProgressColor() = "
                + com.gartevik.utils.SdkEntry.getProgressColor() + ", RemoteConfig.getHost() = \""
                + com.gartevik.cache.RemoteConfig.getHost() + "\"");
        ServerStandIn.fail(config, 0);
    }

    /**
     * G2 and G7a: reward tasks. The SDK asks the ad host for a task and opens its page; Robolectric
     * starts that activity, and plays the WebView engine's page events (it has no engine).
     */
    @Test
    public void g2_incentiveTask() {
        ServerStandIn.clear();
        standin.server.GartevikTaskHost.register();
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> !com.gartevik.cache.RemoteConfig.getHost().isEmpty(), 10000);

        final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.gartevik.utils.SdkEntry.requestIncentiveAd("reward", gListener("reward task", events));
        com.gartevik.activity.IncentiveAdWebView page = gOpenPage(events);
        com.gartevik.views.CommonWebView web = page.findViewById(com.gartevik.R.id.jj_syxj_content_wv);
        android.widget.TextView title = page.findViewById(com.gartevik.R.id.jj_syxj_title_tv);
        android.widget.TextView countdown = page.findViewById(com.gartevik.R.id.jj_syxj_countdown_tv);
        com.gartevik.views.SkinProgressBar pageBar = page.findViewById(com.gartevik.R.id.jj_syxj_webview_progress);
        com.gartevik.views.TaskProgressBar taskBar = page.findViewById(com.gartevik.R.id.jj_syxj_progressBar_ll);
        com.gartevik.views.LineProgressView line = page.findViewById(com.gartevik.R.id.jj_syxj_circleProgress);
        System.out.println("G2: page " + web.getUrl() + " title \"" + title.getText() + "\" countdown " + countdown.getText());
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        System.out.println("G7a: page loading: SkinProgressBar progress " + pageBar.getProgress() + ", shown "
                + (pageBar.getVisibility() == android.view.View.VISIBLE));
        client.onPageFinished(web, web.getUrl());
        System.out.println("G7a: page in: SkinProgressBar shown " + (pageBar.getVisibility() == android.view.View.VISIBLE)
                + ", TaskProgressBar shown " + taskBar.isShow());
        gLoad(web, "http://shop.advertiser.example/item/1");
        System.out.println("G2: the user follows an ad in the page to " + web.getUrl());
        long start = System.currentTimeMillis();
        for (int i = 1; i <= 4; i++) {
            gWait(() -> false, 2500);
            System.out.println("G7a: TaskProgressBar shown " + taskBar.isShow() + ", task progress "
                    + line.getProgress() + "/360, countdown " + countdown.getText() + ", events " + events);
        }
        gWaitFast(() -> events.contains("reward"), 60000);
        System.out.println("G2: after " + (System.currentTimeMillis() - start) / 1000 + " s: title \"" + title.getText()
                + "\", 完成 shown " + (page.findViewById(com.gartevik.R.id.jj_syxj_complete_tv).getVisibility() == android.view.View.VISIBLE)
                + ", events " + events);
        gWait(() -> false, 500);
        page.findViewById(com.gartevik.R.id.jj_syxj_complete_tv).performClick();
        System.out.println("G2: the user taps 完成: page finishing " + page.isFinishing() + ", events " + events);

        events.clear();
        com.gartevik.utils.SdkEntry.requestIncentiveAdWithId("reward", "task-77", gListener("task-77", events));
        page = gOpenPage(events);
        web = page.findViewById(com.gartevik.R.id.jj_syxj_content_wv);
        System.out.println("G2: requestIncentiveAdWithId opened " + web.getUrl());
        gLoad(web, null);
        android.view.View close = page.findViewById(com.gartevik.R.id.jj_syxj_colse_iv);
        gWaitFast(() -> close.getVisibility() == android.view.View.VISIBLE, 5000);
        close.performClick();
        System.out.println("G2: the user closes the page before the task: page finishing " + page.isFinishing()
                + ", events " + events);

        events.clear();
        ServerStandIn.fail("ad.gartevik.example/api/wap/task", 500);
        com.gartevik.utils.SdkEntry.requestIncentiveAd("reward", gListener("host error", events));
        gWait(() -> !events.isEmpty(), 10000);
        ServerStandIn.fail("ad.gartevik.example/api/wap/task", 0);
        com.gartevik.utils.SdkEntry.requestIncentiveAd("", gListener("no ad type", events));
        gWait(() -> events.size() > 1, 10000);
    }

    /** G2: a buy task: the user clicks a buy-task ad in the page; its task data set the page; a page on its buy hosts sends its secondary click. */
    @Test
    public void g2b_buyTask() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.activity.IncentiveAdWebView page = (com.gartevik.activity.IncentiveAdWebView) web.getContext();
        com.gartevik.views.JsClient client = g3Client(web);
        client.requestAd("{\"pos\":\"buy\"}", "window.onAds");
        g3Js(web, "window.onAds(");
        client.click("buy-1", 300, 100, 10, 20);
        gWait(() -> "http://mall.advertiser.example/list".equals(web.getUrl()), 5000);
        gLoad(web, null);
        android.widget.TextView tips = page.findViewById(com.gartevik.R.id.jj_syxj_info_tv);
        gWait(() -> com.gartevik.cache.RemoteConfig.getMonitorValue("tyhq_1", "").contentEquals(tips.getText()), 5000);
        System.out.println("G2: Client.click(buy-1) -> page at " + web.getUrl() + ": task type " + gField(page, "taskType") + ", seconds "
                + gField(page, "totalSeconds") + ", reward mode " + gField(page, "rewardMode") + ", buy hosts " + gField(page, "buyHosts")
                + ", tip \"" + tips.getText() + "\"");
        gLoad(web, "http://mall.advertiser.example/detail/8");
        gWait(() -> g3Reports().toString().contains("sclick"), 5000);
        System.out.println("G2: the user opens " + web.getUrl() + " (a buy host): ad host reports " + g3Reports());
    }

    private static Object gField(Object page, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(page, name);
    }

    /** G3: H5 ads in the task page: the page's script calls Client.requestAd, showAd and click; a slot with no ads. */
    @Test
    public void g3_h5AdsInTaskPage() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.views.JsClient client = g3Client(web);
        client.requestAd("{\"pos\":\"h5\",\"refer\":\"\"}", "window.onAds");
        System.out.println("G3: Client.requestAd(pos h5) -> the page runs " + g3Js(web, "window.onAds("));
        client.showAd("h5-1");
        client.click("h5-1", 300, 100, 10, 20);
        gWait(() -> g3Reports().size() >= 3, 10000);
        System.out.println("G3: Client.showAd(h5-1), Client.click(h5-1, 300x100 at 10,20): page now at " + web.getUrl()
                + ", ad host reports " + g3Reports());
        client.requestAd("{\"pos\":\"nothing\"}", "window.onNone");
        System.out.println("G3: Client.requestAd(a slot with no ads) -> the page runs " + g3Js(web, "window.onNone("));
    }

    /** The task page open and loaded, with the ad host's ad API on the server stand-in. */
    private com.gartevik.views.CommonWebView g3Page() {
        ServerStandIn.clear();
        standin.server.GartevikTaskHost.register();
        standin.server.GartevikAdHost.register();
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> !com.gartevik.cache.RemoteConfig.getHost().isEmpty(), 10000);
        java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.gartevik.utils.SdkEntry.requestIncentiveAd("reward", gListener("task page", events));
        com.gartevik.views.CommonWebView web = gOpenPage(events).findViewById(com.gartevik.R.id.jj_syxj_content_wv);
        gLoad(web, null);
        return web;
    }

    /** The page's `Client` object, as its script sees it. */
    private static com.gartevik.views.JsClient g3Client(com.gartevik.views.CommonWebView web) {
        return (com.gartevik.views.JsClient) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("Client");
    }

    /** Waits for the SDK's javascript: call in the page holding the text, and returns it. */
    private static String g3Js(com.gartevik.views.CommonWebView web, String part) {
        gWait(() -> String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript()).contains(part), 10000);
        return org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The ad reports the ad host took (act and id). */
    private static java.util.List<String> g3Reports() {
        java.util.List<String> list = new java.util.ArrayList<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("ad.gartevik.example/api/wap/report")) {
            if (t.url.queryParameter("act") != null) {
                list.add(t.url.query());
            }
        }
        return list;
    }

    /** G4: SDK ad slots in the page: a GDT banner with its mask, a GDT native express ad, a slot GDT can't fill. */
    @Test
    public void g4_sdkAdsInTaskPage() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.views.JsClient client = g3Client(web);
        client.requestAd("{\"pos\":\"sdk_banner\",\"containerId\":\"c1\",\"showContinueBtn\":\"true\"}", "window.onBanner");
        System.out.println("G4: Client.requestAd(pos sdk_banner into c1) -> the page runs " + g3Js(web, "window.onBanner("));
        android.view.ViewGroup adLayout = web.findViewById(com.gartevik.R.id.jj_syxj_sdk_ad_rl);
        android.view.View mask = web.findViewById(com.gartevik.R.id.jj_syxj_sdk_mask);
        android.view.ViewGroup banner = (android.view.ViewGroup) adLayout.getChildAt(0);
        android.view.View container = (android.view.View) adLayout.getParent();
        System.out.println("G4: jj_syxj_sdk_container in the page holds " + banner.getClass().getSimpleName() + " \""
                + ((android.widget.TextView) banner.getChildAt(0)).getText() + "\", mask " + g4Shown(mask)
                + ", at y " + container.getTranslationY());
        client.updateViewport("{\"x\":0,\"width\":360}");
        client.updateAdPosition("{\"code\":0,\"containerId\":\"c1\",\"absoluteLeft\":16,\"absoluteTop\":240}");
        client.setMaskVisible(true, "[\"c1\"]");
        gWait(() -> false, 100);
        System.out.println("G4: Client.updateAdPosition(c1 at 16,240), Client.setMaskVisible(true): container at y "
                + container.getTranslationY() + ", mask " + g4Shown(mask));
        client.setMaskVisible(false, "[]");
        gWait(() -> false, 100);
        System.out.println("G4: Client.setMaskVisible(false): mask " + g4Shown(mask));
        banner.performClick();
        client.requestAd("{\"pos\":\"sdk_express\",\"containerId\":\"c2\"}", "window.onExpress");
        System.out.println("G4: the user taps the banner; Client.requestAd(pos sdk_express into c2) -> the page runs " + g3Js(web, "window.onExpress("));
        client.requestAd("{\"pos\":\"sdk_noslot\",\"containerId\":\"c3\"}", "window.onNoSlot");
        System.out.println("G4: Client.requestAd(pos sdk_noslot, no GDT slot id) -> the page runs " + g3Js(web, "window.onNoSlot("));
        gWait(() -> g3Reports().size() >= 6, 10000);
        System.out.println("G4: ad host reports " + g3Reports());
    }

    private static String g4Shown(android.view.View view) {
        return view.getVisibility() == android.view.View.VISIBLE ? "shown" : "hidden";
    }

    /** G5: the float banner over the page: two GDT ads in a carousel that turns by itself, moved, then destroyed. */
    @Test
    public void g5_floatBanner() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.views.JsClient client = g3Client(web);
        client.createFloatAds("{\"delay\":500,\"callback\":\"window.onFloat\"}");
        client.moveFloatAds("{\"left\":0,\"top\":80}");
        client.requestAd("{\"pos\":\"float\",\"renderTo\":\"float\"}", "window.onFloatAds");
        System.out.println("G5: Client.createFloatAds, Client.moveFloatAds(top 80), Client.requestAd(pos float, renderTo float) -> the page runs "
                + g3Js(web, "window.onFloat("));
        android.view.ViewGroup parent = (android.view.ViewGroup) web.getParent();
        com.gartevik.views.FloatBannerView banner = (com.gartevik.views.FloatBannerView) parent.getChildAt(parent.getChildCount() - 1);
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) banner.getChildAt(0);
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 200, android.graphics.Bitmap.Config.ARGB_8888));
        StringBuilder turns = new StringBuilder(String.valueOf(pager.getCurrentItem() % 2));
        for (int i = 1; i <= 40; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            banner.draw(screen); // the screen's frames: they run the pager's scroll
            if (i % 5 == 0) {
                turns.append(' ').append(pager.getCurrentItem() % 2);
            }
        }
        System.out.println("G5: FloatBannerView shown at y " + banner.getTranslationY() + ", height " + banner.getHeight()
                + "; the ad shown (0 or 1) every 0.5 s for 4 s: " + turns);
        client.moveFloatAds("{\"left\":0,\"top\":300}");
        gWait(() -> banner.getTranslationY() == 300f, 3000);
        System.out.println("G5: Client.moveFloatAds(top 300): banner at y " + banner.getTranslationY());
        client.destroyFloatAds();
        gWait(() -> banner.getVisibility() == android.view.View.GONE, 1000);
        System.out.println("G5: Client.destroyFloatAds: banner " + g4Shown(banner) + ", views in it " + banner.getChildCount()
                + "; ad host reports " + g3Reports());
    }

    /**
     * G6: a download ad clicked (twice) in the task page: DownloadService fetches the APK from the server
     * stand-in, the installer gets its FileProvider URI, AppInstallReceiver sends the reports; a server error.
     * Robolectric plays Android: it creates the service and hands it each start, and sends the install broadcast.
     */
    @Test
    public void g6_appDownload() {
        com.gartevik.views.CommonWebView web = g3Page();
        standin.server.GartevikDownloadHost.register();
        com.gartevik.views.JsClient client = g3Client(web);
        client.requestAd("{\"pos\":\"download\"}", "window.onAds");
        g3Js(web, "window.onAds(");
        client.click("dl-1", 300, 100, 10, 20);
        client.click("dl-1", 300, 100, 10, 20);
        org.robolectric.shadows.ShadowApplication shadowApp = org.robolectric.Shadows.shadowOf(app);
        gWait(() -> shadowApp.getAllStartedServices().size() >= 2, 5000);
        android.content.Intent first = shadowApp.getNextStartedService(), second = shadowApp.getNextStartedService();
        System.out.println("G6: Client.click(dl-1) twice: the page starts " + first.getComponent().getShortClassName() + " with "
                + g6Extras(first));
        com.gartevik.activity.DownloadService service = org.robolectric.Robolectric.buildService(
                com.gartevik.activity.DownloadService.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        service.onStartCommand(second, 0, 2);
        System.out.println("G6: the first start: toast \"" + toast + "\", notification \"" + g6Notice() + "\"; the second: toast \""
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "\"");
        StringBuilder progress = new StringBuilder();
        for (int i = 0; i < 250 && !"正在下载: 100%".equals(g6Notice()); i++) { // the download's thread; the main thread waits
            if (progress.indexOf(g6Notice()) < 0) progress.append(" \"").append(g6Notice()).append('"');
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println("G6: notification" + progress + " \"" + g6Notice() + "\"");
        gWait(() -> shadowApp.peekNextStartedActivity() != null, 5000);
        android.content.Intent install = shadowApp.getNextStartedActivity();
        java.io.File apk = new java.io.File(app.getExternalFilesDir("apk"), "演示应用.apk");
        System.out.println("G6: done: notification " + (g6Notice() == null ? "cleared" : g6Notice()) + ", installer intent " + install.getAction() + " "
                + android.net.Uri.decode(String.valueOf(install.getData())) + " (" + install.getType() + "), " + apk.getName() + " "
                + apk.length() + " bytes; APK requests " + ServerStandIn.taken("dl.gartevik.example").size());
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_ADDED,
                android.net.Uri.parse("package:com.example.demoapp")));
        gWait(() -> g3Reports().toString().contains("act=cpa"), 5000);
        System.out.println("G6: com.example.demoapp installed: ad host reports " + g3Reports());

        ServerStandIn.fail("dl.gartevik.example", 500);
        org.robolectric.Shadows.shadowOf(web).getDownloadListener().onDownloadStart("http://dl.gartevik.example/app/tool.apk",
                "", "attachment; filename=\"tool.apk\"", "application/vnd.android.package-archive", 1000);
        android.content.Intent third = shadowApp.getNextStartedService();
        System.out.println("G6: a link in the page downloads (the engine calls the page's download listener; the task page asks no prompt): it starts "
                + third.getComponent().getShortClassName() + " with " + g6Extras(third));
        service.onStartCommand(third, 0, 3);
        gWait(() -> "下载失败".equals(g6Notice()), 5000);
        System.out.println("G6: the download server answers 500: notification \"" + g6Notice() + "\"");
        ServerStandIn.fail("dl.gartevik.example", 0);
    }

    private static String g6Extras(android.content.Intent intent) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "downurl", "path", "app_package", "click_id", "cppd_report_urls"}) {
            String value = intent.getStringExtra(key);
            text.append(key).append('=').append(key.equals("path") ? value.replaceAll(".*/external-files", "...") : value).append(' ');
        }
        return text.toString().trim();
    }

    /** The text of the newest notification shown, or null. */
    private String g6Notice() {
        java.util.List<android.app.Notification> all = org.robolectric.Shadows.shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
    }

    /** G7b: the SDK ad monitor over the page: its bar fills as the user browses; when full the page hears it. */
    @Test
    public void g7b_sdkAdMonitor() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.views.JsClient client = g3Client(web);
        client.showSdkAdMonitor("{\"finishTask\":true,\"interval\":10,\"maxTime\":4,\"callback\":\"window.onMonitor\"}");
        android.view.ViewGroup content = ((android.app.Activity) web.getContext()).findViewById(android.R.id.content);
        gWait(() -> content.getChildAt(content.getChildCount() - 1) instanceof com.gartevik.views.SdkAdMonitorView, 1000);
        android.view.View monitor = content.getChildAt(content.getChildCount() - 1);
        com.gartevik.views.LineProgressView line = monitor.findViewById(com.gartevik.R.id.jj_syxj_circleProgress);
        android.widget.TextView tips = monitor.findViewById(com.gartevik.R.id.jj_syxj_info_tv);
        gWait(() -> false, 2000);
        System.out.println("G7b: Client.showSdkAdMonitor: " + monitor.getClass().getSimpleName() + " over the page, progress "
                + line.getProgress() + "/360, tips \"" + tips.getText() + "\"");
        for (int i = 0; i < 2; i++) {
            monitor.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        }
        String js = g3Js(web, "window.onMonitor(");
        System.out.println("G7b: the user scrolls the page twice: progress " + line.getProgress() + "/360, tips \"" + tips.getText()
                + "\"; the page runs " + js);
    }

    /** G8: the app's native ads: CommonAdUtil.getInstance().requestAd for two slots and one with no ads; one shown and clicked. */
    @Test
    public void g8_nativeAds() {
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android: a missing file decodes to null
        ServerStandIn.clear();
        standin.server.GartevikAdHost.register();
        com.gartevik.utils.SdkEntry.init(app, "gartevik-demo-key");
        gWait(() -> !com.gartevik.cache.RemoteConfig.getHost().isEmpty(), 10000);
        final java.util.List<String> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (final String slot : new String[]{"native_home", "native_feed", "native_none"}) {
            com.gartevik.views.CommonAdUtil.getInstance().requestAd(slot, 540, 960, new com.gartevik.views.CommonAdUtil.MNativeAdListener() {
                @Override public void onComplete(com.gartevik.views.CommonAdUtil.MNativeAdItem ad) {
                    done.add(slot);
                    System.out.println("G8: requestAd(" + slot + ", 540x960) -> onComplete(" + (ad == null ? "null)" : ad.getAdId() + ") asId " + ad.getAsId()
                            + ", title \"" + ad.getAdTitle() + "\", desc \"" + ad.getAdDesc() + "\", content \"" + ad.getAdContent() + "\", pic " + ad.getAdPic()
                            + ", pics " + ad.getAdPics() + ", icon " + ad.getAdIcon() + ", banner type " + ad.getBannerType() + ", source " + ad.getSource()
                            + ", bitmap " + (ad.getAdBmp() == null ? "none" : ad.getAdBmp().getWidth() + "x" + ad.getAdBmp().getHeight())));
                }
            });
        }
        gWait(() -> done.size() == 3, 10000);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.gartevik.views.CommonAdUtil.getInstance().show("nt-1");
        com.gartevik.views.CommonAdUtil.getInstance().click(activity, "nt-1", 300, 100, 10, 20, new com.gartevik.views.CommonAdUtil.MNativeAdClickListener() {
            @Override public void onAdClosed(String id) { System.out.println("G8: onAdClosed " + id); }
            @Override public void onAdClicked(String id, boolean deeplink) { System.out.println("G8: onAdClicked " + id + ", deeplink " + deeplink); }
            @Override public void onApkDown(String id) { System.out.println("G8: onApkDown " + id); }
        });
        gWait(() -> g3Reports().size() >= 2, 5000);
        System.out.println("G8: show(nt-1), click(nt-1): opens " + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getData()
                + "; ad host reports " + g3Reports());
        com.gartevik.views.CommonAdUtil.getInstance().release("nt-1");
    }

    /** G9: a reward video in the page: the page asks for motivated ads (one with a GDT slot, one without) and plays the one announced. */
    @Test
    public void g9_rewardVideo() {
        com.gartevik.views.CommonWebView web = g3Page();
        com.gartevik.views.JsClient client = g3Client(web);
        client.requestAd("{\"pos\":\"motivated\"}", "window.onVideos");
        System.out.println("G9: Client.requestAd(pos motivated: mv-1, mv-2 without a slot) -> the page runs " + g3Js(web, "window.onVideos("));
        client.play("mv-1", "window.onPlay");
        java.util.List<String> heard = new java.util.ArrayList<>(java.util.Collections.singletonList(g3Js(web, "window.onPlay(")));
        android.view.ViewGroup content = ((android.app.Activity) web.getContext()).findViewById(android.R.id.content);
        android.widget.TextView video = (android.widget.TextView) content.getChildAt(content.getChildCount() - 1);
        video.performClick();
        for (int i = 0; i < 200 && !heard.get(heard.size() - 1).contains("\"close\""); i++) { // the main thread a message at a time
            org.robolectric.shadows.ShadowLooper.runMainLooperOneTask();
            String js = org.robolectric.Shadows.shadowOf(web).getLastEvaluatedJavascript();
            if (!js.equals(heard.get(heard.size() - 1))) heard.add(js);
        }
        System.out.println("G9: Client.play(mv-1, window.onPlay), " + video.getText() + " over the page, tapped by the user: the page runs " + heard);
    }

    private com.gartevik.activity.IncentiveAdWebView gOpenPage(java.util.List<String> events) {
        gWait(() -> !events.isEmpty(), 10000);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        return org.robolectric.Robolectric.buildActivity(com.gartevik.activity.IncentiveAdWebView.class, started).setup().get();
    }

    /** Plays the WebView engine: the page at url (null: the one asked for) loads. */
    private static void gLoad(com.gartevik.views.CommonWebView web, String url) {
        if (url != null) {
            web.loadUrl(url);
        }
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** Like gWait, with the main thread's clock running 25 times faster than real time. */
    private static void gWaitFast(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The app's reward listener: prints what the SDK tells it. */
    private static com.gartevik.open.AdManager.IncentiveAdListener gListener(final String name) {
        return gListener(name, new java.util.ArrayList<String>());
    }

    private static com.gartevik.open.AdManager.IncentiveAdListener gListener(final String name, final java.util.List<String> events) {
        return new com.gartevik.open.AdManager.IncentiveAdListener() {
            public void onAdLoaded() {
                events.add("loaded");
                System.out.println("G: [" + name + "] onAdLoaded");
            }

            public void onAdShow() {
                events.add("show");
                System.out.println("G: [" + name + "] onAdShow");
            }

            public void onReward() {
                events.add("reward");
                System.out.println("G: [" + name + "] onReward");
            }

            public void onAdClose() {
                events.add("close");
                System.out.println("G: [" + name + "] onAdClose");
            }

            public void onAdFailed(String message) {
                events.add("failed");
                System.out.println("G: [" + name + "] onAdFailed: " + message);
            }
        };
    }

    /** Lets Android's main thread run (its clock moving with real time) until done or ms passed. */
    private static void gWait(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
