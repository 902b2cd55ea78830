/*
 * Downloads APK or font files in the background, shows progress notifications, then opens the
 * system installer and reports the outcome through broadcasts and AdStore records. Each start
 * command goes through startDownload, which records the job in AdStore and starts a DownloadTask
 * thread. That thread streams into a ".tmp" file, renames it when done, and posts a message with
 * code 0 for success or 1 for failure to the handler. The handler finishes the job and decrements
 * activeTaskCount, stopping the service once no job is left.
 */
package com.gartevik.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.gartevik.cache.AdStore;
import com.gartevik.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.zip.GZIPInputStream;

public class DownloadService extends Service {
    /**
     * Static, so notification ids keep rising across service instances in the same process and two
     * jobs never share a notification slot.
     */
    private static int taskCounter = 0;
    private static String channelIdSuffix = ".ibnchannel";
    /**
     * Incremented for each accepted job in startDownload and decremented once per handled result
     * message; the service stops when it reaches zero.
     */
    private int activeTaskCount = 0;
    private NotificationManager notificationManager;
    /**
     * Runs on the looper of the thread that built the service, so the notification, toast, AdStore
     * and activity calls below stay off the download threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            DownloadInfo downloadInfo = (DownloadInfo) message.obj;
            switch (message.what) {
                case 0:
                    notificationManager.cancel(downloadInfo.notificationId);
                    // Font files are only announced; every other file goes to the installer flow.
                    if (downloadInfo.filePath.toLowerCase().endsWith(".ttf")) {
                        Toast.makeText(DownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the start intent gave no package name, it is read from the downloaded
                        // archive and saved to the record so the completion broadcast can carry
                        // it.
                        if (StringUtils.isEmpty(downloadInfo.packageName)) {
                            try {
                                PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(downloadInfo.filePath, PackageManager.GET_ACTIVITIES);
                                if (packageArchiveInfo != null) {
                                    downloadInfo.packageName = packageArchiveInfo.applicationInfo.packageName;
                                    AdStore.updateRecordPackage(downloadInfo.dbId, downloadInfo.packageName);
                                }
                            } catch (Throwable th) {
                            }
                        }
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (Build.VERSION.SDK_INT < 24 || getApplicationInfo().targetSdkVersion < 24) {
                                intent.setDataAndType(Uri.fromFile(new File(downloadInfo.filePath)), "application/vnd.android.package-archive");
                            } else {
                                Uri uriForFile = FileProvider.getUriForFile(DownloadService.this, DownloadService.this.getPackageName() + ".adfileprovider", new File(downloadInfo.filePath));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                            }
                            startActivity(intent);
                        } catch (Throwable th2) {
                        }
                    }
                    AdStore.markRecordDone(downloadInfo.dbId);
                    // Sent even when opening the installer failed, since that failure is swallowed
                    // above.
                    sendDownloadCompleteBroadcast(downloadInfo.packageName, downloadInfo.reportId, downloadInfo.cpdReportUrls, downloadInfo.clickId);
                    break;
                case 1:
                    // A failed job leaves an auto-cancelling notification and its record is
                    // deleted, so the same URL is no longer reported as pending.
                    Notification notification = buildNotification(downloadInfo.title, "下载失败");
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(downloadInfo.notificationId, notification);
                    AdStore.deleteRecord(downloadInfo.dbId);
                    break;
            }
            DownloadService.this.activeTaskCount--;
            if (DownloadService.this.activeTaskCount <= 0) {
                // stopSelf with a start id stops the service only if that id is the latest one
                // received, so a newer job keeps it running.
                DownloadService.this.stopSelf(downloadInfo.startId);
            }
        }
    };

    /**
     * Carries one job's settings from startDownload to the download thread and back to the handler
     * through Message.obj; AdStore stores it via insertAdRecord.
     */
    public static class DownloadInfo {
        public String downloadUrl;
        public String filePath;
        public String title;
        public String packageName;
        public String activityClass;
        public String action;
        public int notificationId;
        public boolean resume;
        public long reportId;
        public String cppdReportUrls;
        public String cpdReportUrls;
        public String cpaReportUrls;
        public String clickId;
        public int startId;
        public long reservedLong;
        public int reservedInt;
        public long dbId;
    }

    class DownloadTask implements Runnable {
        DownloadInfo info;
        /**
         * Obtained once in the constructor and sent exactly once, either as success or failure, by
         * run.
         */
        Message message;

        public DownloadTask(DownloadInfo downloadInfo) {
            this.message = handler.obtainMessage();
            this.info = downloadInfo;
        }

        /**
         * Returns true when the final file is in place and false when the body ended short;
         * network and file errors propagate as exceptions.
         */
        public boolean download() throws Exception {
            File file = new File(this.info.filePath + ".tmp");
            long fileLength;
            // The ".tmp" file keeps its bytes only when resume is set; otherwise it is recreated
            // empty, so a fresh job never appends to an old partial file.
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
                file.createNewFile();
                fileLength = 0;
            } else if (this.info.resume) {
                fileLength = file.length();
            } else {
                file.delete();
                file.createNewFile();
                fileLength = 0;
            }
            String url = this.info.downloadUrl;
            HttpURLConnection connection = null;
            // Loops only to follow 301 and 302 redirects by hand; any other outcome leaves through
            // return, break or a thrown exception.
            while (true) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                boolean result;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    // Asks only for the missing tail, e.g. "bytes=1000-" when the temp file
                    // already holds 1000 bytes.
                    if (fileLength > 0) {
                        connection.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
                    }
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    int responseCode = connection.getResponseCode();
                    long contentLength = connection.getContentLength();
                    String contentEncoding = connection.getHeaderField("Content-Encoding");
                    if (responseCode == 416 && fileLength > 0) {
                        // Requested range lies past the end: the temp file is already complete
                        File apkFile = new File(this.info.filePath);
                        apkFile.delete();
                        file.renameTo(apkFile);
                        break;
                    }
                    if (responseCode == 302 || responseCode == 301) {
                        url = connection.getHeaderField("Location");
                        if (StringUtils.isEmpty(url)) {
                            throw new Exception("fail!");
                        }
                        connection.disconnect();
                        continue;
                    }
                    // Any status other than 200, 206 or the cases handled above fails the job.
                    if (responseCode != 200 && responseCode != 206) {
                        throw new Exception("fail!");
                    }
                    if (responseCode == 200) {
                        // The server sent the whole file, not the asked range: write it from the start
                        fileLength = 0;
                    }
                    if (contentLength > 0) {
                        long downloaded = fileLength;
                        // With a 206 reply, Content-Length counts only the remaining bytes, so the
                        // existing length is added back: 1000 held plus 4000 sent gives a total of
                        // 5000, with downloaded starting at 1000.
                        long total = contentLength + fileLength;
                        if (StringUtils.isNotEmpty(contentEncoding) && contentEncoding.toLowerCase().contains("gzip")) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            inputStream = connection.getInputStream();
                        }
                        // Appends only when resuming a range; with fileLength reset to 0 after a
                        // 200 reply the file is overwritten.
                        fileOutputStream = new FileOutputStream(file, fileLength > 0);
                        byte[] buffer = new byte[4096];
                        int notifiedPercent = 0;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            downloaded += read;
                            int percent = (int) (downloaded * 100.0f / total);
                            // Throttles updates to about every five percent: the first chunk
                            // notifies and sets the mark to 5; a later chunk at 11% passes 11 - 5
                            // > 5, notifies and raises the mark to 10.
                            if (notifiedPercent == 0 || percent - 5 > notifiedPercent) {
                                notifiedPercent += 5;
                                notificationManager.notify(this.info.notificationId, buildNotification(this.info.title, "正在下载: " + percent + "%"));
                            }
                        }
                        // A body that ends before the expected total keeps the temp file and
                        // reports failure, leaving it for a later resume.
                        if (total <= 0 || downloaded < total) {
                            result = false;
                        } else {
                            File apkFile = new File(this.info.filePath);
                            apkFile.delete();
                            file.renameTo(apkFile);
                            result = true;
                        }
                    } else {
                        // Unknown length: report the downloaded size instead of a percentage
                        NumberFormat numberFormat = NumberFormat.getInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        numberFormat.setMinimumFractionDigits(2);
                        if (StringUtils.isNotEmpty(contentEncoding) && contentEncoding.toLowerCase().contains("gzip")) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            inputStream = connection.getInputStream();
                        }
                        fileOutputStream = new FileOutputStream(file, fileLength > 0);
                        byte[] buffer = new byte[4096];
                        long downloaded = 0;
                        int notifiedSteps = 0;
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            downloaded += read;
                            // The first chunk notifies, then again once each further 200 KB is
                            // passed: after one step the next update waits until downloaded
                            // exceeds 204800 bytes.
                            if (notifiedSteps == 0 || downloaded > notifiedSteps * 200 * 1024) {
                                String unit;
                                notifiedSteps++;
                                StringBuilder stringBuilder = new StringBuilder();
                                // Picks a unit from the size, e.g. 3145728 bytes prints as
                                // "3.00MB" with the two fixed fraction digits set above.
                                if (downloaded > 1048576) {
                                    stringBuilder.append(numberFormat.format(downloaded / 1024.0f / 1024.0f));
                                    unit = "MB";
                                } else if (downloaded > 1024) {
                                    stringBuilder.append(numberFormat.format(downloaded / 1024.0f));
                                    unit = "KB";
                                } else {
                                    stringBuilder.append(downloaded);
                                    unit = "B";
                                }
                                stringBuilder.append(unit);
                                notificationManager.notify(this.info.notificationId, buildNotification(this.info.title, "正在下载: " + stringBuilder.toString()));
                            }
                        }
                        // Without a known length there is no completeness check, so whatever
                        // arrived counts as success.
                        File apkFile = new File(this.info.filePath);
                        apkFile.delete();
                        file.renameTo(apkFile);
                        result = true;
                    }
                } catch (Throwable th) {
                    // Releases the connection and both streams before rethrowing, so run turns the
                    // error into a failure message.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    throw th;
                }
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                // Both branches that reach this point have opened the output stream.
                fileOutputStream.close();
                return result;
            }
            // Reached only through the 416 break, after the complete temp file has been renamed.
            if (connection != null) {
                connection.disconnect();
            }
            return true;
        }

        public void run() {
            try {
                // Every outcome, including a thrown exception, ends in exactly one message, so
                // activeTaskCount is always decremented.
                if (download()) {
                    this.message.what = 0;
                    this.message.obj = this.info;
                    DownloadService.this.handler.sendMessage(this.message);
                    return;
                }
                this.message.what = 1;
                this.message.obj = this.info;
                DownloadService.this.handler.sendMessage(this.message);
            } catch (Throwable th) {
                this.message.what = 1;
                this.message.obj = this.info;
                DownloadService.this.handler.sendMessage(this.message);
            }
        }
    }

    private Notification buildNotification(String title, String text) {
        Notification notification;
        // From API 26 notifications must name a channel; this id matches the channel created in
        // initialize.
        if (Build.VERSION.SDK_INT >= 26) {
            notification = new NotificationCompat.Builder(this, getPackageName() + channelIdSuffix).setSmallIcon(android.R.drawable.stat_sys_download).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(text).setDefaults(Notification.DEFAULT_ALL).setOnlyAlertOnce(true).build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setContentText(text).setDefaults(Notification.DEFAULT_ALL).setOnlyAlertOnce(true).setWhen(System.currentTimeMillis());
            // Older builds have no channels, so the priority is set on the builder instead, with
            // the value depending on the version.
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setPriority(4);
            } else {
                builder.setPriority(1);
            }
            notification = builder.build();
        }
        return notification;
    }

    private void initialize() {
        // Runs once per service creation; a failure to create the channel is ignored, and later
        // notifications then name a channel that may not exist.
        AdStore.deleteExpiredRecords();
        this.notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationChannel channel = new NotificationChannel(getPackageName() + channelIdSuffix, "下载通知", NotificationManager.IMPORTANCE_HIGH);
                this.notificationManager.createNotificationChannel(channel);
            } catch (Throwable th) {
            }
        }
    }

    private void sendPreDownloadBroadcast(long reportId, String cppdReportUrls, String clickId) {
        Intent intent = new Intent(getPackageName() + ".pre.download");
        // The explicit component sends this broadcast only to AppInstallReceiver; optional extras
        // are left out when empty.
        intent.setComponent(new ComponentName(this, AppInstallReceiver.class));
        intent.putExtra("id", reportId);
        if (StringUtils.isNotEmpty(cppdReportUrls)) {
            intent.putExtra("cppd_report_urls", cppdReportUrls);
        }
        if (StringUtils.isNotEmpty(clickId)) {
            intent.putExtra("click_id", clickId);
        }
        intent.setData(Uri.parse("package://www.vendor.example"));
        sendBroadcast(intent);
    }

    /**
     * Reads the job from the intent extras, rejects it if its URL already has a pending record,
     * and otherwise records it, counts it and starts it.
     */
    private void startDownload(Intent intent, int startId) {
        boolean resume = intent.getBooleanExtra("continuedown", false);
        String title = intent.getStringExtra("title");
        if (StringUtils.isEmpty(title)) {
            // A missing title becomes the default name, which buildApkPath keeps since it already
            // ends in ".apk".
            title = "未知.apk";
        }
        String downloadUrl = intent.getStringExtra("downurl");
        String path = intent.getStringExtra("path");
        String packageName = intent.getStringExtra("app_package");
        String activityClass = intent.getStringExtra("app_class");
        String action = intent.getStringExtra("app_action");
        long reportId = intent.getLongExtra("reportid", 0);
        String cppdReportUrls = intent.getStringExtra("cppd_report_urls");
        String cpdReportUrls = intent.getStringExtra("cpd_report_urls");
        String cpaReportUrls = intent.getStringExtra("cpa_report_urls");
        String clickId = intent.getStringExtra("click_id");
        // Returns before activeTaskCount changes, so a duplicate request neither starts a thread
        // nor stops the service.
        if (AdStore.hasPendingRecord(downloadUrl)) {
            Toast.makeText(this, "正在后台下载,完成后主动通知", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.resume = resume;
        downloadInfo.downloadUrl = downloadUrl;
        downloadInfo.notificationId = taskCounter;
        taskCounter++;
        downloadInfo.filePath = buildApkPath(path, title);
        downloadInfo.title = title;
        downloadInfo.reportId = reportId;
        downloadInfo.packageName = packageName;
        downloadInfo.activityClass = activityClass;
        downloadInfo.action = action;
        downloadInfo.startId = startId;
        downloadInfo.cppdReportUrls = cppdReportUrls;
        downloadInfo.cpdReportUrls = cpdReportUrls;
        downloadInfo.cpaReportUrls = cpaReportUrls;
        downloadInfo.clickId = clickId;
        downloadInfo.dbId = AdStore.insertAdRecord(downloadInfo);

        // Without a stored record the handler could not update it later, so the job is dropped
        // before it is counted.
        if (downloadInfo.dbId <= 0) {
            return;
        }
        this.activeTaskCount++;
        File file = new File(downloadInfo.filePath);
        // A resumed job whose final file already exists skips the network and goes straight to the
        // success path.
        if (resume && file.exists()) {
            Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = 0;
            obtainMessage.obj = downloadInfo;
            this.handler.sendMessage(obtainMessage);
        } else {
            // Removes any old final file so it cannot be mistaken for this download's result.
            file.delete();
            new Thread(new DownloadTask(downloadInfo)).start();
            this.notificationManager.notify(downloadInfo.notificationId, buildNotification(title, "正在下载: 0"));
        }
        // Sent once per accepted job, whether it downloads or skips straight to success.
        sendPreDownloadBroadcast(downloadInfo.reportId, downloadInfo.cppdReportUrls, downloadInfo.clickId);
        Toast.makeText(this, "开始后台下载,完成后主动通知", Toast.LENGTH_SHORT).show();
    }

    private void sendDownloadCompleteBroadcast(String packageName, long reportId, String cpdReportUrls, String clickId) {
        // Mirrors the pre-download broadcast, adding the package name when known.
        Intent intent = new Intent(getPackageName() + ".download.complete");
        intent.setComponent(new ComponentName(this, AppInstallReceiver.class));
        intent.putExtra("id", reportId);
        if (StringUtils.isNotEmpty(packageName)) {
            intent.putExtra("package", packageName);
        }
        if (StringUtils.isNotEmpty(cpdReportUrls)) {
            intent.putExtra("cpd_report_urls", cpdReportUrls);
        }
        if (StringUtils.isNotEmpty(clickId)) {
            intent.putExtra("click_id", clickId);
        }
        intent.setData(Uri.parse("package://www.vendor.example"));
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        initialize();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both entry points call startDownload; because onStartCommand does not call super, the
     * default route into onStart is bypassed and each command runs startDownload once.
     */
    public void onStart(Intent intent, int startId) {
        startDownload(intent, startId);
        super.onStart(intent, startId);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload(intent, startId);
        // The service is not restarted with a null intent after the process is killed, which
        // startDownload does not handle.
        return START_NOT_STICKY;
    }

    /**
     * Adds ".apk" unless the name already ends with it in any case: dir "/d" and "game" give
     * "/d/game.apk", while "Game.APK" is kept as given.
     */
    public static String buildApkPath(String dir, String name) {
        StringBuilder path;
        if (name.toLowerCase().endsWith(".apk")) {
            path = new StringBuilder().append(dir).append(File.separator).append(name);
        } else {
            path = new StringBuilder().append(dir).append(File.separator).append(name).append(".apk");
        }
        return path.toString();
    }
}
