package com.gartevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.gartevik.GartevikTests;
import com.gartevik.views.CommonAdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.GartevikAdHost;

/** The app's native ads, through CommonAdUtil.getInstance() as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /** A native ad comes back with its data and a bitmap composed from its images; its show and click are reported, the click heard. */
    @Test
    public void nativeAdRequestShowClick() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as Android: a missing file decodes to null
        GartevikTests.init(RuntimeEnvironment.getApplication());
        GartevikAdHost.register();
        List<CommonAdUtil.MNativeAdItem> ads = new CopyOnWriteArrayList<>();
        CommonAdUtil.getInstance().requestAd("native_home", 540, 960, ads::add);
        GartevikTests.waitFor(() -> !ads.isEmpty(), 10000, 10);
        assertEquals("签到领金币", ads.get(0).getAdTitle());
        assertNotNull(ads.get(0).getAdBmp());
        List<String> heard = new CopyOnWriteArrayList<>();
        CommonAdUtil.getInstance().show("nt-1");
        CommonAdUtil.getInstance().click(Robolectric.buildActivity(Activity.class).setup().get(), "nt-1", 300, 100, 10, 20,
                (CommonAdUtil.MNativeAdClickListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{CommonAdUtil.MNativeAdClickListener.class}, (proxy, method, args) -> heard.add(method.getName() + " " + args[0])));
        GartevikTests.waitFor(() -> PageAdsTest.reports().size() >= 2, 10000, 10);
        assertEquals(Arrays.asList("show nt-1", "click nt-1"), PageAdsTest.reports());
        assertEquals(Collections.singletonList("onAdClicked nt-1"), heard);
    }
}
