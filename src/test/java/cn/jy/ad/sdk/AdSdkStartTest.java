package cn.jy.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.model.JyConfig;

/** AdSdk's init state machine: init, start, and their failure branches. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final AdSdk.Callback callback = new AdSdk.Callback() {
        @Override
        public void onSuccess() {
            answers.add("success");
        }

        @Override
        public void onFail(int code, String message) {
            answers.add(code + " " + message);
        }
    };

    @Before
    public void reset() {
        SdkState.status = 0;
        SdkState.initFuture = null;
        SdkState.initResult = null;
        SdkState.started = false;
    }

    private String start() throws InterruptedException {
        answers.clear();
        AdSdk.start(callback);
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (answers.isEmpty()) {
            fail("no start answer");
        }
        return answers.get(0);
    }

    private static JyConfig config(String appId) {
        return new JyConfig.Builder().appId(appId).channelId("c1").build();
    }

    @Test
    public void goodInitThenStartSucceeds() throws Exception {
        AdSdk.init(app, config("jy_app_1"));
        assertEquals("success", start());
        assertEquals(2, SdkState.status);
        assertTrue(SdkState.started);
        assertEquals("jy_app_1", SdkState.config.getAppId());
    }

    @Test
    public void emptyAppIdLeavesStateSoStartFailsUninitialised() throws Exception {
        AdSdk.init(app, config(""));
        assertEquals(0, SdkState.status);
        assertNull(SdkState.initFuture);
        assertTrue(start().startsWith(StartWhenUninitTask.ERROR_UNINIT + " "));
        assertFalse(SdkState.started);
    }

    @Test
    public void failedInitAnswersItsErrorUntilAnotherInitSucceeds() throws Exception {
        Context unknownApp = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        AdSdk.init(unknownApp, config("jy_app_1"));
        assertTrue(start().startsWith(InitTask.ERROR_INIT + " "));
        assertEquals(3, SdkState.status);
        // status 3: start answers the kept error at once, and a new init may run
        assertTrue(start().startsWith(InitTask.ERROR_INIT + " "));
        assertFalse(SdkState.started);
        AdSdk.init(app, config("jy_app_1"));
        assertEquals("success", start());
        assertTrue(SdkState.started);
    }
}
