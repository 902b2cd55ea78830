package com.gartevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gartevik.activity.IncentiveAdWebView;

import com.gartevik.cache.RemoteConfig;
import com.gartevik.open.AdManager;
import com.gartevik.utils.SdkEntry;

import com.gartevik.views.CommonWebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.GartevikAdHost;
import standin.server.GartevikTaskHost;
import standin.server.ServerStandIn;

/** Shared steps of the gartevik tests: the host app's init, a recording listener, bounded waits. */
public final class GartevikTests {
    public static final String APP_KEY = "gartevik-demo-key";

    /** Records what the SDK tells the app. */
    public static class Events implements AdManager.IncentiveAdListener {
        public final List<String> list = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onAdShow() {
            list.add("show");
        }

        @Override
        public void onReward() {
            list.add("reward");
        }

        @Override
        public void onAdClose() {
            list.add("close");
        }

        @Override
        public void onAdFailed(String message) {
            list.add("failed: " + message);
        }
    }

    /** Runs main-thread work, moving its clock stepMs a turn, until done or ms of real time passed. */
    public static boolean waitFor(BooleanSupplier done, long ms, long stepMs) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Starts the server stand-in and the SDK as the app does, and waits for the remote config. */
    public static void init(Application app) {
        ServerStandIn.start();
        ServerStandIn.clear();
        GartevikTaskHost.register();
        SdkEntry.init(app, APP_KEY);
        waitFor(() -> !RemoteConfig.getHost().isEmpty(), 10000, 10);
    }

    /** Opens a reward task page as the app does and lets its page load; returns the page's web view. */
    public static CommonWebView openTaskPage(Application app) {
        init(app);
        GartevikAdHost.register();
        Events events = new Events();
        SdkEntry.requestIncentiveAd("reward", events);
        waitFor(() -> !events.list.isEmpty(), 10000, 10);
        Intent started = shadowOf(app).getNextStartedActivity();
        IncentiveAdWebView page = Robolectric.buildActivity(IncentiveAdWebView.class, started).setup().get();
        CommonWebView web = page.findViewById(R.id.jj_syxj_content_wv);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        return web;
    }

    /** Waits for the SDK's javascript: call in the page that holds the text, and returns it. */
    public static String pageJs(CommonWebView web, String part) {
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(part), 10000, 10);
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
