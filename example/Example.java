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

    private static void flAwait(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String flConfig(String placeId) {
        String[] out = {null};
        com.fl.saas.base.rest.ConfigHelper.getInstance().requestConfig(placeId, new com.fl.saas.common.listener.ApiSaaSListener() {
            @Override
            public void onSuccess(com.fl.saas.common.saas.bean.AdPlace p) {
                out[0] = "AdPlace " + p.place_id + " sources " + p.ad_sources + ", request_num " + p.request_num
                        + ", timeout " + p.timeout + ", cache_time " + p.cache_time;
            }

            @Override
            public void onFailed(String msg) {
                out[0] = "failed: " + msg;
            }
        }, System.nanoTime());
        flAwait(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void d1_flConfig() {
        standin.server.FlServer.register();
        com.fl.saas.ydsdk.manager.YdConfig.getInstance().init(app, "fl_app");
        System.out.println("Example FL d1: config fl_cfg -> " + flConfig("fl_cfg"));
        System.out.println("Example FL d1: again (cached) -> " + flConfig("fl_cfg") + "; config requests taken: "
                + ServerStandIn.taken("/server/config").size());
        System.out.println("Example FL d1: config fl_unknown -> " + flConfig("fl_unknown"));
    }

    @Test
    public void d2_flReports() throws Exception {
        flAwait(() -> !ServerStandIn.taken("/log/newInitialization").isEmpty());
        for (ServerStandIn.Taken t : ServerStandIn.taken("collector.example/log/")) {
            String e = t.url.queryParameter("e");
            System.out.println("Example FL d2: report " + t.url.encodedPath() + " "
                    + (e == null ? t.body : com.fl.saas.config.utils.AesUtils.decrypt(e)));
        }
    }

    // ---- part 1: com.gartevik (init, task page, ads in the page, downloads) ----
}
