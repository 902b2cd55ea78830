package com.gartevik.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.gartevik.GartevikTests;
import com.gartevik.cache.RemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.server.ServerStandIn;

/** The remote config's error paths: each leaves the defaults in place. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigErrorTest {
    private static final String CONFIG = "sdk.config-server.example/app/config";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ServerStandIn.start();
        ServerStandIn.clear();
    }

    private void initAndSettle() {
        SdkEntry.init(app, GartevikTests.APP_KEY);
        GartevikTests.waitFor(() -> ServerStandIn.taken(CONFIG).size() > 0, 10000, 10);
        GartevikTests.waitFor(() -> false, 300, 10);
    }

    @Test
    public void serverErrorLeavesTheDefaults() {
        ServerStandIn.fail(CONFIG, 500);
        initAndSettle();
        assertEquals(-32768, SdkEntry.getProgressColor());
        assertEquals("", RemoteConfig.getHost());
    }

    @Test
    public void answerThatIsNoConfigLeavesTheDefaults() {
        ServerStandIn.fail(CONFIG, 200);
        initAndSettle();
        assertEquals(-32768, SdkEntry.getProgressColor());
        assertEquals("", RemoteConfig.getHost());
    }

    @Test
    public void initInAnotherProcessDoesNothing() {
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        SdkEntry.init(app, GartevikTests.APP_KEY);
        GartevikTests.waitFor(() -> false, 300, 10);
        assertEquals(0, ServerStandIn.taken(CONFIG).size());
    }
}
