package com.gartevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.gartevik.GartevikTests;
import com.gartevik.R;
import com.gartevik.utils.SdkEntry;
import com.gartevik.views.CommonWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IncentiveAdTaskTest {

    /** Opens the page the SDK asked for, as Android would. */
    static IncentiveAdWebView openPage(Application app, GartevikTests.Events events) {
        GartevikTests.waitFor(() -> events.list.size() > 0, 10000, 10);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IncentiveAdWebView.class, started).setup().get();
    }

    /** Plays the WebView engine (Robolectric's has none): the page at url (null: the one asked) loads. */
    static void load(IncentiveAdWebView page, String url) {
        CommonWebView web = page.findViewById(R.id.jj_syxj_content_wv);
        if (url != null) {
            web.loadUrl(url);
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        client.onPageFinished(web, web.getUrl());
    }

    @Test
    public void taskRunsToRewardThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        GartevikTests.init(app);
        GartevikTests.Events events = new GartevikTests.Events();
        SdkEntry.requestIncentiveAd("reward", events);
        IncentiveAdWebView page = openPage(app, events);
        load(page, null);
        load(page, "http://shop.advertiser.example/item/1");
        View complete = page.findViewById(R.id.jj_syxj_complete_tv);
        assertTrue(GartevikTests.waitFor(() -> events.list.contains("reward"), 60000, 200));
        GartevikTests.waitFor(() -> false, 400, 100);
        complete.performClick();
        assertEquals(Arrays.asList("loaded", "show", "reward", "close"), events.list);
        assertTrue(page.isFinishing());
    }

    @Test
    public void requestWithIdOpensThatTask() {
        Application app = RuntimeEnvironment.getApplication();
        GartevikTests.init(app);
        GartevikTests.Events events = new GartevikTests.Events();
        SdkEntry.requestIncentiveAdWithId("reward", "task-77", events);
        IncentiveAdWebView page = openPage(app, events);
        assertEquals("task-77", page.getIntent().getStringExtra("id"));
        CommonWebView web = page.findViewById(R.id.jj_syxj_content_wv);
        assertEquals("http://ad.gartevik.example/task/page.html?id=task-77&adType=reward", web.getUrl());
        assertEquals(Arrays.asList("loaded", "show"), events.list);
    }
}
