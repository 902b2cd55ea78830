package com.fl.saas;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fl.saas.ydsdk.manager.YdConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.fl.saas.config.utils.AesUtils;

import standin.server.FlServer;
import standin.server.ServerStandIn;

import okhttp3.mockwebserver.MockResponse;

/** Starts the server stand-in and the SDK for a test (past the first init's preload), and waits on the SDK's threads. */
public final class FlTestSupport {

    private FlTestSupport() {
    }

    private static boolean preloaded;

    public static Application start() {
        ServerStandIn.start();
        FlServer.register();
        Application app = RuntimeEnvironment.getApplication();
        YdConfig.getInstance().init(app, "fl_app");
        if (!preloaded) {
            // the first init's answer preloads its config_list placements (fl_preload, fl_preload_api): let that pass first
            await(() -> java.util.stream.Stream.of("adv_response", "traffic_response").allMatch(report -> java.util.stream.Stream.of("=fl_preload", "=fl_preload_api")
                    .allMatch(place -> ServerStandIn.taken("log/" + report).stream().anyMatch(t -> t.url.toString().endsWith(place)))));
            preloaded = true;
        }
        ServerStandIn.clear();
        return app;
    }

    /** Runs main-thread work, its clock going with the real one, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** The first view under root (root included) that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the main thread's clock run on (e.g. past a click's debounce). */
    public static void pass(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The decrypted "e" parameter of a report taken by the stand-in. */
    public static JSONObject report(ServerStandIn.Taken taken) throws Exception {
        return new JSONObject(AesUtils.decrypt(taken.url.queryParameter("e")));
    }

    /** Has the server stand-in answer the path with a 500, held until the returned latch is released (5 s at most). */
    public static CountDownLatch failLate(String path) {
        final CountDownLatch answer = new CountDownLatch(1);
        ServerStandIn.handle(path, request -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new MockResponse().setResponseCode(500);
        });
        return answer;
    }
}
