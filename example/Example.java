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
}
