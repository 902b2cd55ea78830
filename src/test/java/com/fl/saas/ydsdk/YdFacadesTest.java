package com.fl.saas.ydsdk;

import static com.fl.saas.FlTestSupport.await;
import static com.fl.saas.FlTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fl.saas.FlTestSupport;
import com.fl.saas.api.AdParams;
import com.fl.saas.api.mixNative.NativeAd;
import com.fl.saas.api.mixNative.NativeAdView;
import com.fl.saas.api.mixNative.NativeLoadListener;
import com.fl.saas.api.mixNative.NativePrepareInfo;
import com.fl.saas.base.interfaces.AdViewBannerListener;
import com.fl.saas.base.interfaces.AdViewInterstitialListener;
import com.fl.saas.base.interfaces.AdViewSpreadListener;
import com.fl.saas.base.interfaces.AdViewVideoListener;
import com.fl.saas.base.widget.FingerSlidingView;
import com.fl.saas.base.widget.NativeSlidingView;
import com.fl.saas.base.widget.RainTextureView;
import com.fl.saas.base.widget.ShakeView;
import com.fl.saas.base.widget.VideoFingerSlidingView;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.s2s.sdk.helper.AdInfoPoJo;
import com.fl.saas.s2s.sdk.util.S2SVideoPlayListener;
import com.fl.saas.s2s.sdk.util.S2SVideoViewNew;
import com.fl.saas.ydsdk.api.YdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import standin.server.ServerStandIn;

/** F2: each facade loads from the server stand-in, shows, and turns taps, slides and shakes into clicks. */
@RunWith(RobolectricTestRunner.class)
public class YdFacadesTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        SensorManager sm = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FlTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private boolean has(String event) {
        return events.contains(event);
    }

    @Test
    public void bannerLoadsShowsClicksAndCloses() {
        YdBanner banner = new YdBanner.Builder(activity).setKey("fl_banner").setBannerListener(new AdViewBannerListener() {
            @Override
            public void onAdFailed(YdError error) {
                events.add("failed");
            }

            @Override
            public void onReceived(View view) {
                events.add("received");
                content().addView(view, new FrameLayout.LayoutParams(-1, 200));
            }

            @Override
            public void onAdClick(String clickUrl) {
                events.add("click");
            }

            @Override
            public void onAdExposure() {
                events.add("exposure");
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        }).build();
        banner.requestBanner();
        await(() -> has("exposure"));
        assertEquals(200, banner.getECPM());
        find(content(), v -> v instanceof ImageView).performClick();
        find(content(), v -> v instanceof TextView && "×".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("[received, exposure, click, closed]", events.toString());
        await(() -> !ServerStandIn.taken("log/impress").isEmpty() && !ServerStandIn.taken("log/click").isEmpty());
    }

    @Test
    public void interstitialIsReadyThenShownOverTheActivity() throws Exception {
        YdInterstitial interstitial = new YdInterstitial.Builder(activity).setKey("fl_interstitial").setInterstitialListener(new AdViewInterstitialListener() {
            @Override
            public void onAdFailed(YdError error) {
                events.add("failed");
            }

            @Override
            public void onAdReady() {
                events.add("ready");
            }

            @Override
            public void onAdDisplay() {
                events.add("display");
            }

            @Override
            public void onAdClick(String clickUrl) {
                events.add("click");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        }).build();
        interstitial.requestInterstitial();
        await(interstitial::isReady);
        interstitial.show(activity);
        await(() -> has("display"));
        find(content(), v -> v instanceof ImageView).performClick();
        find(content(), v -> v instanceof TextView && "×".contentEquals(((TextView) v).getText())).performClick();
        assertEquals("[ready, display, click, closed]", events.toString());
        assertEquals(0, content().getChildCount());
        // its S2S answer races by priority, raised by 10 percent: 150 shows at 165
        Predicate<ServerStandIn.Taken> ours = t -> t.url.toString().endsWith("=fl_interstitial");
        await(() -> ServerStandIn.taken("log/impress").stream().anyMatch(ours));
        assertEquals(165, FlTestSupport.report(ServerStandIn.taken("log/impress").stream().filter(ours).findFirst().get()).getInt("price"));
    }

    @Test
    public void inclineAreaClicksOnATiltFromHowThePhoneIsHeldNotOnHoldingItUpright() {
        ShakeView incline = new ShakeView(activity);
        incline.setIncline(true);
        incline.setShakeListener(50, (x, y, z) -> events.add("tilted"));
        content().addView(incline);
        SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        Consumer<float[]> sense = values -> shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), values).build());
        sense.accept(new float[]{0, 9.8f, 0.5f});
        sense.accept(new float[]{0, 9.7f, 1.5f});
        assertEquals("[]", events.toString());
        sense.accept(new float[]{0, 4.9f, 8.5f});
        assertEquals("[tilted]", events.toString());
    }

    /** A video ad view of the content, its surface created. */
    private S2SVideoViewNew video(String url, int autoPlayType) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        AdInfoPoJo ad = new AdInfoPoJo();
        ad.video_url = url;
        ad.autoPlayType = autoPlayType;
        S2SVideoViewNew view = new S2SVideoViewNew(activity);
        view.setVideo(ad);
        content().addView(view, new FrameLayout.LayoutParams(320, 180));
        surface(view, true);
        return view;
    }

    /** Creates or destroys the surface of the video view under view. */
    private void surface(View view, boolean created) {
        SurfaceView surface = find(view, v -> v instanceof SurfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @Test
    public void videoViewsShowOnePlayButtonOffWifiAndEachPlaysFromItsOwnStart() {
        // off wifi (the test's network is mobile data) the first waits for a tap on its play button
        S2SVideoViewNew first = video("http://static.fl.example/v/first.mp4", 1);
        Predicate<View> playButton = v -> v instanceof TextView && "播放".contentEquals(((TextView) v).getText());
        await(() -> find(first, playButton) != null);
        surface(first, false);
        surface(first, true);
        FlTestSupport.pass(600);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < first.getChildCount(); i++) {
            if (playButton.test(first.getChildAt(i))) {
                buttons.add(first.getChildAt(i));
            }
        }
        assertEquals(1, buttons.size());
        buttons.get(0).performClick();
        FlTestSupport.pass(3000);
        surface(first, false);
        content().removeView(first);

        S2SVideoViewNew second = video("http://static.fl.example/v/second.mp4", 0);
        second.setVideoPlayListener(new S2SVideoPlayListener() {
            @Override
            public void onVideoPlayStart() {
                events.add("second plays");
            }

            @Override
            public void onVideoPlayError(int code, int reason) {
            }

            @Override
            public void onVideoPlayComplete() {
            }
        });
        await(() -> has("second plays"));
        assertTrue("second starts at " + second.getProgress(), second.getProgress() < 1000);
    }

    @Test
    public void splashSlidesToClickAndClosesAfterItsCountdown() {
        new YdSpread.Builder(activity).setKey("fl_spread").setSpreadLoadListener(ad -> {
            events.add("loaded " + ad.getEcpm());
            ad.show(content());
        }).setSpreadListener(new AdViewSpreadListener() {
            @Override
            public void onAdFailed(YdError error) {
                events.add("failed");
            }

            @Override
            public void onAdDisplay() {
                events.add("display");
            }

            @Override
            public void onAdClick(String clickUrl) {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        }).build().requestSpread();
        await(() -> has("display"));
        View sliding = find(content(), v -> v instanceof FingerSlidingView);
        FlTestSupport.touch(sliding, MotionEvent.ACTION_DOWN, 100, 400);
        FlTestSupport.touch(sliding, MotionEvent.ACTION_UP, 100, 100);
        await(() -> has("close"));
        assertEquals("[loaded 180, display, click, close]", events.toString());
    }

    @Test
    public void rewardVideoPlaysToItsEndFrameAndRewards() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://static.fl.example/v/reward.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        YdVideo[] video = {null};
        video[0] = new YdVideo.Builder(activity).setKey("fl_video").setUserId("user1").setCustomData("level=3")
                .setAdViewVideoCheckListener(transactionId -> events.add("verified"))
                .setVideoListener(new AdViewVideoListener() {
                    @Override
                    public void onAdFailed(YdError error) {
                        events.add("failed");
                    }

                    @Override
                    public void onVideoPrepared() {
                        events.add("prepared");
                    }

                    @Override
                    public void onAdShow() {
                        events.add("show");
                    }

                    @Override
                    public void onAdClick(String clickUrl) {
                        events.add("click");
                    }

                    @Override
                    public void onVideoCompleted() {
                        events.add("completed");
                    }

                    @Override
                    public void onVideoReward(double ecpm) {
                        events.add("reward " + (int) ecpm);
                    }

                    @Override
                    public void onSkipVideo() {
                    }

                    @Override
                    public void onAdClose() {
                        events.add("close");
                    }
                }).build();
        video[0].requestRewardVideo();
        await(() -> video[0].isReady());
        video[0].show();
        await(() -> has("show"));
        surface(content(), true);
        View sliding = find(content(), v -> v instanceof VideoFingerSlidingView);
        FlTestSupport.touch(sliding, MotionEvent.ACTION_DOWN, 50, 50);
        FlTestSupport.touch(sliding, MotionEvent.ACTION_UP, 50, 50);
        await(() -> has("verified"));
        assertEquals("[prepared, show, click, completed, reward 500, verified]", events.toString());
        View endButton = find(content(), v -> v.getId() == com.fl.saas.s2s.R.id.s2s_video_view_finish_button);
        assertNotNull(endButton);
        assertEquals(View.VISIBLE, ((View) endButton.getParent().getParent()).getVisibility());
    }

    @Test
    public void mixNativeBindsSlidingRainAndShakeAsClicks() {
        NativeAd[] loaded = {null};
        YdSDK.loadMixNative(activity, new AdParams.Builder("fl_native").build(), new NativeLoadListener() {
            @Override
            public void onAdFailed(YdError error) {
                events.add("failed");
            }

            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                loaded[0] = ad;
            }
        });
        await(() -> loaded[0] != null);
        NativeAd ad = loaded[0];
        ad.setNativeEventListener(new BaseAPIEvents());
        NativeAdView container = new NativeAdView(activity);
        FrameLayout layout = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        RainTextureView rain = new RainTextureView(activity);
        layout.addView(image, new FrameLayout.LayoutParams(-1, 300));
        layout.addView(rain, new FrameLayout.LayoutParams(-1, 300));
        ad.renderAdContainer(container, layout);
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        info.setClickView(image, rain);
        ad.prepare(info);
        content().addView(container);
        await(() -> has("impressed"));

        FlTestSupport.touch(find(container, v -> v instanceof NativeSlidingView), MotionEvent.ACTION_DOWN, 10, 10);
        FlTestSupport.pass(600);
        rain.performClick();
        FlTestSupport.pass(600);
        SensorManager sm = (SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE);
        SensorEvent shake = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{0, 0, 30}).build();
        shadowOf(sm).sendSensorEventToListeners(shake);
        assertEquals("[impressed, clicked, clicked, clicked]", events.toString());
        assertTrue(find(container, v -> v instanceof NativeSlidingView) == null);
    }

    private class BaseAPIEvents implements com.fl.saas.api.mixNative.NativeEventListener {
        @Override
        public void onAdImpressed(NativeAdView view) {
            events.add("impressed");
        }

        @Override
        public void onAdClicked(NativeAdView view) {
            events.add("clicked");
        }

        @Override
        public void onAdVideoStart(NativeAdView view) {
        }

        @Override
        public void onAdVideoProgress(NativeAdView view, long progress) {
        }

        @Override
        public void onAdVideoEnd(NativeAdView view) {
        }

        @Override
        public void onAdFailed(NativeAdView view, YdError error) {
        }

        @Override
        public void onAdClose(NativeAdView view) {
        }
    }
}
