package com.gartevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gartevik.GartevikTests;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.JsClient;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.GartevikDownloadHost;
import standin.server.ServerStandIn;

/** The app download a download ad in the task page starts: DownloadService, FileProvider, AppInstallReceiver. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // FileProvider keeps the file root of the first test that asks it
public class DownloadServiceTest {
    private static final String APK = "http://dl.gartevik.example/app/demo.apk";
    private final Application app = RuntimeEnvironment.getApplication();

    private String notice() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Waits in real time without running main-thread work. */
    private static void sleepUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
    }

    private static List<String> reports() {
        List<String> list = new ArrayList<>();
        for (ServerStandIn.Taken t : ServerStandIn.taken("ad.gartevik.example/api/wap/report"))
            if (t.url.queryParameter("ck") != null) list.add(t.url.queryParameter("act") + " " + t.url.queryParameter("ck"));
        return list;
    }

    /** The page's click on a download ad: the APK comes in, the installer gets its content URI, the receiver reports. */
    @Test
    public void downloadAdInstallsAndReports() throws Exception {
        CommonWebView web = GartevikTests.openTaskPage(app);
        GartevikDownloadHost.register();
        JsClient client = (JsClient) shadowOf(web).getJavascriptInterface("Client");
        client.requestAd("{\"pos\":\"download\"}", "window.onAds");
        GartevikTests.pageJs(web, "window.onAds(");
        client.click("dl-1", 300, 100, 10, 20);
        GartevikTests.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5000, 10);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(APK, started.getStringExtra("downurl"));
        assertEquals("com.example.demoapp", started.getStringExtra("app_package"));
        Robolectric.buildService(DownloadService.class, started).create().get().onStartCommand(started, 0, 1);
        sleepUntil(() -> "正在下载: 100%".equals(notice()));
        assertEquals("正在下载: 100%", notice());
        GartevikTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000, 10);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.gartevik.adfileprovider/apk/演示应用.apk", Uri.decode(install.getData().toString()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(app.getExternalFilesDir("apk"), "演示应用.apk");
        assertEquals(ServerStandIn.settings("dl.gartevik.example/app/demo.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(null, notice());
        GartevikTests.waitFor(() -> reports().contains("cpd ck-1"), 5000, 10);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demoapp")));
        GartevikTests.waitFor(() -> reports().contains("cpa ck-1"), 5000, 10);
        assertEquals("[cppd ck-1, cpd ck-1, cpa ck-1]", reports().toString());
    }

    /** A resumed download whose server sends the whole file (200, not 206) writes it anew, not after the part. */
    @Test
    public void resumeAnsweredWithTheWholeFileStartsOver() throws Exception {
        GartevikTests.init(app);
        GartevikDownloadHost.register();
        File dir = app.getExternalFilesDir("apk");
        Files.write(new File(dir, "r.apk.tmp").toPath(), "part".getBytes("UTF-8"));
        Intent resume = new Intent(app, DownloadService.class).putExtra("downurl", APK).putExtra("title", "r")
                .putExtra("path", dir.getAbsolutePath()).putExtra("continuedown", true);
        Robolectric.buildService(DownloadService.class, resume).create().get().onStartCommand(resume, 0, 1);
        File apk = new File(dir, "r.apk");
        sleepUntil(apk::exists);
        assertEquals(ServerStandIn.settings("dl.gartevik.example/app/demo.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** A second request for a running download is refused; a server error shows in the notification. */
    @Test
    public void sameUrlTwiceAndServerError() throws Exception {
        GartevikTests.init(app);
        GartevikDownloadHost.register();
        Intent first = new Intent(app, DownloadService.class).putExtra("downurl", APK).putExtra("title", "a")
                .putExtra("path", app.getExternalFilesDir("apk").getAbsolutePath());
        DownloadService service = Robolectric.buildService(DownloadService.class, first).create().get();
        service.onStartCommand(first, 0, 1);
        service.onStartCommand(new Intent(first).putExtra("title", "b"), 0, 2);
        assertEquals("正在后台下载,完成后主动通知", ShadowToast.getTextOfLatestToast());
        GartevikTests.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000, 10);
        assertEquals(1, ServerStandIn.taken("dl.gartevik.example").size());
        assertTrue(new File(app.getExternalFilesDir("apk"), "a.apk").exists());
        assertFalse(new File(app.getExternalFilesDir("apk"), "b.apk").exists());

        ServerStandIn.fail("dl.gartevik.example", 500);
        service.onStartCommand(new Intent(first).putExtra("title", "c"), 0, 3);
        GartevikTests.waitFor(() -> "下载失败".equals(notice()), 5000, 10);
        assertEquals("下载失败", notice());
        ServerStandIn.fail("dl.gartevik.example", 0);
    }
}
