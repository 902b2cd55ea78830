package com.gartevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.gartevik.GartevikTests;
import com.gartevik.R;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.utils.SdkEntry;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.JsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import standin.server.ServerStandIn;

/** The reward task's rules: reward only at the countdown's end, closing early, tasks that can't run. */
@RunWith(RobolectricTestRunner.class)
public class IncentiveAdRulesTest {
    private Application app;
    private final GartevikTests.Events events = new GartevikTests.Events();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GartevikTests.init(app);
    }

    private IncentiveAdWebView startTask() {
        SdkEntry.requestIncentiveAd("reward", events);
        IncentiveAdWebView page = IncentiveAdTaskTest.openPage(app, events);
        IncentiveAdTaskTest.load(page, null);
        IncentiveAdTaskTest.load(page, "http://shop.advertiser.example/item/1");
        return page;
    }

    @Test
    public void noRewardWhileTheProgressRuns() {
        IncentiveAdWebView page = startTask();
        GartevikTests.waitFor(() -> false, 3000, 50);
        assertEquals(Arrays.asList("loaded", "show"), events.list);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.jj_syxj_complete_tv).getVisibility());
        page.finish();
    }

    /** A page on the task page's own site (static.ad.gartevik.example) is no ad: the task doesn't start, so close shows. */
    @Test
    public void closingBeforeTheTaskGivesCloseWithoutReward() {
        SdkEntry.requestIncentiveAd("reward", events);
        IncentiveAdWebView page = IncentiveAdTaskTest.openPage(app, events);
        IncentiveAdTaskTest.load(page, null);
        IncentiveAdTaskTest.load(page, "http://static.ad.gartevik.example/task/help.html");
        View close = page.findViewById(R.id.jj_syxj_colse_iv);
        assertTrue(GartevikTests.waitFor(() -> close.getVisibility() == View.VISIBLE, 5000, 500));
        close.performClick();
        assertEquals(Arrays.asList("loaded", "show", "close"), events.list);
        assertTrue(page.isFinishing());
    }

    @Test
    public void hostErrorReachesTheFailure() {
        ServerStandIn.fail("ad.gartevik.example/api/wap/task", 500);
        SdkEntry.requestIncentiveAd("reward", events);
        GartevikTests.waitFor(() -> events.list.size() > 0, 10000, 10);
        assertEquals(Collections.singletonList("failed: task request failed: 500"), events.list);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void taskWithoutPageReachesTheFailure() {
        SdkEntry.requestIncentiveAd("", events);
        GartevikTests.waitFor(() -> events.list.size() > 0, 10000, 10);
        assertEquals(Collections.singletonList("failed: no task: no task for this ad type"), events.list);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A page whose certificate isn't valid doesn't load, even for a task that allows SSL errors. */
    @Test
    public void certificateErrorCancelsTheLoad() {
        SdkEntry.requestIncentiveAd("reward", events);
        GartevikTests.waitFor(() -> events.list.size() > 0, 10000, 10);
        Intent started = shadowOf(app).getNextStartedActivity().putExtra("allowSsl", true);
        CommonWebView web = Robolectric.buildActivity(IncentiveAdWebView.class, started).setup().get().findViewById(R.id.jj_syxj_content_wv);
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        SslCertificate certificate = new SslCertificate("shop.advertiser.example", "unknown", "2020-01-01", "2021-01-01");
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_EXPIRED, certificate, "https://shop.advertiser.example/"));
        assertTrue(shadowOf(handler).wasCancelCalled());
        assertFalse(shadowOf(handler).wasProceedCalled());
    }

    @Test
    public void pageForAnUnknownTaskCloses() {
        Intent intent = new Intent(app, IncentiveAdWebView.class).putExtra("id", "gone").putExtra("url", "http://ad.gartevik.example/task/page.html");
        assertTrue(Robolectric.buildActivity(IncentiveAdWebView.class, intent).setup().get().isFinishing());
    }

    @Test
    public void requestBeforeInitReachesTheFailure() throws Exception {
        Field context = SdkBootstrap.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
        SdkEntry.requestIncentiveAd("reward", events);
        assertEquals(Collections.singletonList("failed: sdk not initialized"), events.list);
    }

    @Test
    public void clickReportTheHostMissedIsSentAtTheNextInit() {
        String report = "ad.gartevik.example/api/wap/report";
        ServerStandIn.fail(report, 500);
        IncentiveAdWebView page = startTask();
        GartevikTests.waitFor(() -> ServerStandIn.taken(report).stream().anyMatch(t -> t.body.isEmpty() && t.url.toString().contains("event=click")), 5000, 50);
        page.finish();
        GartevikTests.waitFor(() -> false, 300, 50);
        ServerStandIn.fail(report, 0);
        SdkEntry.init(app, GartevikTests.APP_KEY);
        assertTrue(GartevikTests.waitFor(() -> ServerStandIn.taken(report).stream().filter(t -> t.url.toString().contains("event=click")).count() == 2, 5000, 50));
    }

    /** A buy task (the clicked ad's task data): the buy tip shows; only a page on the ad's buy hosts sends its secondary click. */
    @Test
    public void buyTaskStepsOnTheAdsBuyHosts() {
        CommonWebView web = GartevikTests.openTaskPage(app);
        IncentiveAdWebView page = (IncentiveAdWebView) web.getContext();
        JsClient client = (JsClient) shadowOf(web).getJavascriptInterface("Client");
        client.requestAd("{\"pos\":\"buy\"}", "window.onAds");
        GartevikTests.pageJs(web, "window.onAds(");
        client.click("buy-1", 300, 100, 10, 20);
        GartevikTests.waitFor(() -> "http://mall.advertiser.example/list".equals(web.getUrl()), 5000, 10);
        IncentiveAdTaskTest.load(page, null);
        TextView tips = page.findViewById(R.id.jj_syxj_info_tv);
        assertTrue(GartevikTests.waitFor(() -> "挑选心仪宝贝，进详情页领券".contentEquals(tips.getText()), 5000, 100));
        IncentiveAdTaskTest.load(page, "http://mall.advertiser.example/item/1");
        GartevikTests.waitFor(() -> false, 1500, 100);
        assertEquals(0, sclicks());
        IncentiveAdTaskTest.load(page, "http://mall.advertiser.example/detail/1");
        assertTrue(GartevikTests.waitFor(() -> sclicks() == 1, 5000, 100));
    }

    private static long sclicks() {
        return ServerStandIn.taken("ad.gartevik.example/api/wap/report").stream().filter(t -> "sclick".equals(t.url.queryParameter("act"))).count();
    }
}
