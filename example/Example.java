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

    /** The app's reward listener: prints what the SDK tells it. */
    private static com.gartevik.open.AdManager.IncentiveAdListener gListener(final String name) {
        return new com.gartevik.open.AdManager.IncentiveAdListener() {
            public void onAdLoaded() {
                System.out.println("G: [" + name + "] onAdLoaded");
            }

            public void onAdShow() {
                System.out.println("G: [" + name + "] onAdShow");
            }

            public void onReward() {
                System.out.println("G: [" + name + "] onReward");
            }

            public void onAdClose() {
                System.out.println("G: [" + name + "] onAdClose");
            }

            public void onAdFailed(String message) {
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
