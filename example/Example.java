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
