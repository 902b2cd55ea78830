package com.gartevik.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.gartevik.GartevikTests;
import com.gartevik.R;
import com.gartevik.views.CommonAdUtil;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.FloatBannerView;
import com.gartevik.views.JsClient;
import com.gartevik.views.SdkAdMonitorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ServerStandIn;

/** The ads in the task page, driven by the page's calls to its Client object (as its script makes them). */
@RunWith(RobolectricTestRunner.class)
public class PageAdsTest {
    private CommonWebView web;
    private JsClient client;

    private void openPage() {
        web = GartevikTests.openTaskPage(RuntimeEnvironment.getApplication());
        client = (JsClient) shadowOf(web).getJavascriptInterface("Client");
    }

    /** The reports the ad host took, as "act id" (with the click's size and place, or the load status). */
    static List<String> reports() {
        List<String> list = new ArrayList<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("ad.gartevik.example/api/wap/report")) {
            if (t.url.queryParameter("act") != null) {
                list.add(t.url.query().replace("act=", "").replace("&id=", " "));
            }
        }
        return list;
    }

    /** An H5 ad comes back to the page; its show and click are reported; the click opens it in the page; no ads answers an empty list. */
    @Test
    public void h5AdRequestShowClick() {
        openPage();
        client.requestAd("{\"pos\":\"h5\",\"refer\":\"\"}", "window.onAds");
        assertTrue(GartevikTests.pageJs(web, "window.onAds(").contains("{\"resultCode\":\"0\",\"ads\":[{\"id\":\"h5-1\""));
        client.showAd("h5-1");
        client.click("h5-1", 300, 100, 10, 20);
        GartevikTests.waitFor(() -> reports().size() >= 3, 10000, 10);
        assertEquals("http://shop.advertiser.example/item/2", web.getUrl());
        assertTrue(reports().containsAll(java.util.Arrays.asList("fetch ext-1", "show h5-1", "click h5-1&w=300&h=100&x=10&y=20")));
        client.requestAd("{\"pos\":\"nothing\"}", "window.onNone");
        assertTrue(GartevikTests.pageJs(web, "window.onNone(").endsWith("({\"resultCode\":\"0\",\"ads\":[]})}"));
    }

    /** A GDT banner fills its slot in the page, its load and show are reported, its mask hides and shows as asked, it leaves the screen with the viewport. */
    @Test
    public void sdkAdInSlotWithMask() {
        openPage();
        client.requestAd("{\"pos\":\"sdk_banner\",\"containerId\":\"c1\",\"showContinueBtn\":\"true\"}", "window.onBanner");
        assertTrue(GartevikTests.pageJs(web, "window.onBanner(").contains("{\"resultCode\":\"998\",\"ads\":[{\"id\":\"sdk-b1\""));
        ViewGroup adLayout = web.findViewById(R.id.jj_syxj_sdk_ad_rl);
        assertEquals("gdt_ad", adLayout.getChildAt(0).getTag());
        View mask = web.findViewById(R.id.jj_syxj_sdk_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        client.setMaskVisible(false, "[\"c1\"]");
        GartevikTests.waitFor(() -> mask.getVisibility() != View.VISIBLE, 1000, 10);
        assertEquals(View.INVISIBLE, mask.getVisibility());
        client.setMaskVisible(true, "[\"c9\"]"); // no such slot: c1's mask stays hidden
        GartevikTests.waitFor(() -> mask.getVisibility() == View.VISIBLE, 200, 10);
        assertEquals(View.INVISIBLE, mask.getVisibility());
        client.setMaskVisible(true, "[]");
        GartevikTests.waitFor(() -> mask.getVisibility() == View.VISIBLE, 1000, 10);
        assertEquals(View.VISIBLE, mask.getVisibility());
        View container = (View) adLayout.getParent();
        client.updateViewport("{\"x\":0,\"width\":360}");
        client.updateAdPosition("{\"code\":0,\"containerId\":\"c1\",\"absoluteLeft\":16,\"absoluteTop\":240}");
        GartevikTests.waitFor(() -> container.getTranslationY() == 240f * web.getScale(), 1000, 10);
        client.updateViewport("{\"x\":400,\"width\":360}");
        GartevikTests.waitFor(() -> container.getTranslationY() != 240f * web.getScale(), 1000, 10);
        assertEquals(5000f * web.getScale(), container.getTranslationY(), 0f);
        GartevikTests.waitFor(() -> reports().size() >= 2, 10000, 10);
        assertEquals(java.util.Arrays.asList("load sdk-b1&status=0", "show sdk-b1"), reports());
    }

    /** A GDT slot that can't load: the page's callback gets 997 and the load fails in the report. */
    @Test
    public void sdkAdLoadFailure() {
        openPage();
        client.requestAd("{\"pos\":\"sdk_noslot\",\"containerId\":\"c3\"}", "window.onNoSlot");
        assertTrue(GartevikTests.pageJs(web, "window.onNoSlot(").contains("({\"resultCode\":\"997\",\"fas\":[\"gdtsdk\"]})"));
        GartevikTests.waitFor(() -> reports().size() >= 1, 10000, 10);
        assertEquals(java.util.Arrays.asList("load sdk-x1&status=1"), reports());
        assertEquals(null, web.findViewById(R.id.jj_syxj_sdk_ad_rl));
    }

    /** Two float ads make a carousel that turns by itself; it moves; destroy removes it. */
    @Test
    public void floatBannerCarousel() {
        openPage();
        client.createFloatAds("{\"delay\":1000,\"callback\":\"window.onFloat\"}");
        client.requestAd("{\"pos\":\"float\",\"renderTo\":\"float\"}", "window.onFloatAds");
        assertTrue(GartevikTests.pageJs(web, "window.onFloat(").contains("({\"height\":"));
        ViewGroup parent = (ViewGroup) web.getParent();
        FloatBannerView banner = (FloatBannerView) parent.getChildAt(parent.getChildCount() - 1);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int first = pager.getCurrentItem();
        GartevikTests.waitFor(() -> pager.getCurrentItem() != first, 5000, 100);
        assertEquals(first + 1, pager.getCurrentItem());
        client.moveFloatAds("{\"left\":0,\"top\":50}");
        GartevikTests.waitFor(() -> banner.getTranslationY() == 50f, 5000, 100);
        assertEquals(50f, banner.getTranslationY(), 0f);
        client.destroyFloatAds();
        GartevikTests.waitFor(() -> banner.getVisibility() == View.GONE, 1000, 10);
        assertEquals(0, banner.getChildCount());
    }

    /** A float ad whose load and render both succeed is reported loaded to the host and the page once. */
    @Test
    public void floatAdLoadedOnce() {
        openPage();
        client.createFloatAds("{\"delay\":1000,\"callback\":\"window.onFloat\"}");
        client.requestAd("{\"pos\":\"float\",\"renderTo\":\"float\"}", "window.onFloatAds");
        GartevikTests.waitFor(() -> reports().contains("load float-1&status=0"), 10000, 1);
        ViewGroup parent = (ViewGroup) web.getParent();
        FloatBannerView banner = (FloatBannerView) parent.getChildAt(parent.getChildCount() - 1);
        AdInfo ad = new AdInfo();
        ad.setAdId("float-1");
        assertTrue(banner.reloadAd(ad)); // still loading
        banner.onAdRenderSuccess(ad, new View(web.getContext()), 100, false);
        GartevikTests.waitFor(() -> Collections.frequency(reports(), "load float-1&status=0") > 1, 1000, 10);
        assertEquals(1, Collections.frequency(reports(), "load float-1&status=0"));
    }

    /** The monitor's bar fills as the user touches the page; when full the page's callback hears it, once. */
    @Test
    public void monitorCompletesIntoPage() {
        openPage();
        client.showSdkAdMonitor("{\"finishTask\":true,\"interval\":10,\"maxTime\":4,\"callback\":\"window.onMonitor\"}");
        ViewGroup content = ((android.app.Activity) web.getContext()).findViewById(android.R.id.content);
        GartevikTests.waitFor(() -> content.getChildAt(content.getChildCount() - 1) instanceof SdkAdMonitorView, 1000, 10);
        SdkAdMonitorView monitor = (SdkAdMonitorView) content.getChildAt(content.getChildCount() - 1);
        for (int i = 0; i < 2; i++) {
            monitor.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        }
        assertNotEquals(null, GartevikTests.pageJs(web, "window.onMonitor("));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().endsWith("window.onMonitor({\"complete\":true})}"));
        web.loadUrl("javascript:void(0)");
        String last = shadowOf(web).getLastEvaluatedJavascript();
        monitor.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, 10, 0));
        GartevikTests.waitFor(() -> !last.equals(shadowOf(web).getLastEvaluatedJavascript()), 1000, 10);
        assertEquals(last, shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A motivated ad the page asked for is announced once GDT loaded it; a play shows it and hands its events to the listener. */
    @Test
    public void rewardVideoPlay() {
        openPage();
        client.requestAd("{\"pos\":\"motivated\"}", "window.onVideos");
        assertTrue(GartevikTests.pageJs(web, "window.onVideos(").contains("({\"resultCode\":\"0\",\"ads\":[{\"id\":\"mv-1\""));
        List<String> heard = new CopyOnWriteArrayList<>();
        CommonAdUtil.getInstance().play((android.app.Activity) web.getContext(), "mv-1", (CommonAdUtil.MVideoAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CommonAdUtil.MVideoAdListener.class}, (proxy, method, args) -> heard.add(method.getName() + " " + args[0])));
        GartevikTests.waitFor(() -> heard.contains("onAdClose mv-1"), 5000, 100);
        assertEquals(Arrays.asList("onAdShow mv-1", "onVideoComplete mv-1", "onReward mv-1", "onAdClose mv-1"), heard);
    }
}
