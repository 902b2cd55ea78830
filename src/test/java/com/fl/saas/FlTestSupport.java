package com.fl.saas;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.fl.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import com.fl.saas.config.utils.AesUtils;

import standin.server.FlServer;
import standin.server.ServerStandIn;

/** Starts the server stand-in and the SDK for a test, and waits on the SDK's threads. */
public final class FlTestSupport {

    private FlTestSupport() {
    }

    public static Application start() {
        ServerStandIn.start();
        FlServer.register();
        ServerStandIn.clear();
        Application app = RuntimeEnvironment.getApplication();
        YdConfig.getInstance().init(app, "fl_app");
        return app;
    }

    /** Runs main-thread work until the condition holds, for at most 10 seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The decrypted "e" parameter of a report taken by the stand-in. */
    public static JSONObject report(ServerStandIn.Taken taken) throws Exception {
        return new JSONObject(AesUtils.decrypt(taken.url.queryParameter("e")));
    }
}
