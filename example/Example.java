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

    // ---- part 5: com.anythink (Qumeng in TopOn's ADX, report requests, player views) ----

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

    // ---- part 1: com.gartevik (init, task page, ads in the page, downloads) ----
}
