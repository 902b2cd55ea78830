package cn.jy.ad.sdk.jyapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jy.ad.sdk.SdkState;
import cn.jy.ad.sdk.engine.JyAdEngine;
import cn.jy.ad.sdk.model.AdCode;
import cn.jy.ad.sdk.model.JyConfig;

/** The loaders of JyAdNative answer with ads that show and report clicks and closes. */
@RunWith(RobolectricTestRunner.class)
public class JyAdNativeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private JyAdNative loader;

    @Before
    public void setUp() {
        SdkState.status = 0;
        SdkState.initResult = null;
        SdkState.started = false;
        loader = AdSdk.getAdManager().createAdNative(app);
    }

    private void startSdk() throws InterruptedException {
        AdSdk.init(app, new JyConfig.Builder().appId("jy_app_1").build());
        AdSdk.start(null);
        for (int i = 0; i < 300 && !SdkState.started; i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private JyAdNative.BannerAdLoadListener bannerListener() {
        return new JyAdNative.BannerAdLoadListener() {
            @Override
            public void onBannerAdLoad(JyBanner ad) {
                events.add(ad);
            }

            @Override
            public void onError(int code, String message) {
                events.add(code);
            }
        };
    }

    @Test
    public void bannerShowsClicksAndCloses() throws Exception {
        startSdk();
        loader.loadBannerAd(new AdCode.Builder().setCodeId("jy_banner_1").setImgAcceptedSize(600, 100).build(), bannerListener());
        ShadowLooper.idleMainLooper();
        JyBanner banner = (JyBanner) events.remove(0);
        assertEquals(300, banner.getEcpm());
        banner.setAdInteractionListener(new JyBanner.AdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View view = banner.getAdView();
        content.addView(view);
        ShadowLooper.idleMainLooper();
        view.performClick();
        view.findViewWithTag(JyAdEngine.CLOSE).performClick();
        assertEquals(Arrays.<Object>asList("show", "click", "close"), events);
        assertNull(view.getParent());
    }
}
