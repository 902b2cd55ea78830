package com.gartevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartevik.GartevikTests;
import com.gartevik.R;
import com.gartevik.utils.SdkEntry;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.LineProgressView;
import com.gartevik.views.SkinProgressBar;
import com.gartevik.views.TaskProgressBar;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TaskPageProgressTest {
    @Test
    public void pageAndTaskProgressShowInThePage() {
        Application app = RuntimeEnvironment.getApplication();
        GartevikTests.init(app);
        GartevikTests.Events events = new GartevikTests.Events();
        SdkEntry.requestIncentiveAd("reward", events);
        GartevikTests.waitFor(() -> events.list.size() > 0, 10000, 10);
        ActivityController<IncentiveAdWebView> run = Robolectric.buildActivity(IncentiveAdWebView.class, shadowOf(app).getNextStartedActivity()).setup();
        IncentiveAdWebView page = run.get();
        CommonWebView web = page.findViewById(R.id.jj_syxj_content_wv);
        SkinProgressBar pageBar = page.findViewById(R.id.jj_syxj_webview_progress);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.VISIBLE, pageBar.getVisibility());
        assertEquals(60, pageBar.getProgress());
        client.onPageFinished(web, web.getUrl());
        assertEquals(View.GONE, pageBar.getVisibility());

        TaskProgressBar taskBar = page.findViewById(R.id.jj_syxj_progressBar_ll);
        LineProgressView line = page.findViewById(R.id.jj_syxj_circleProgress);
        TextView countdown = page.findViewById(R.id.jj_syxj_countdown_tv);
        assertFalse(taskBar.isShow());
        IncentiveAdTaskTest.load(page, "http://shop.advertiser.example/item/1");
        assertTrue(GartevikTests.waitFor(() -> line.getProgress() > 30, 10000, 50));
        assertTrue(taskBar.isShow());
        String left = countdown.getText().toString();
        assertTrue(left, Integer.parseInt(left.replace("s", "")) < 30);
        // The page closed while the bar moves: its progress thread ends
        run.pause().stop().destroy();
        assertTrue(GartevikTests.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> runsFor(t, page)), 2000, 50));
    }

    /** Whether the thread is one the page started (an inner class of the page holding it). */
    private static boolean runsFor(Thread thread, IncentiveAdWebView page) {
        try {
            Field outer = thread.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            return outer.get(thread) == page;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Tiling a state list keeps each of its states. */
    @Test
    public void tileifyKeepsStates() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF0000FF));
        states.addState(new int[0], new ColorDrawable(0xFF00FF00));
        assertEquals(2, ((StateListDrawable) SkinProgressBar.tileify(states, false)).getStateCount());
    }
}
