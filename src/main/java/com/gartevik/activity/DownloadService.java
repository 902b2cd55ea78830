package com.gartevik.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
    private static int taskCounter = 0;
    private static String channelIdSuffix = ".ibnchannel";
    private int activeTaskCount = 0;
    private NotificationManager notificationManager;
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            DownloadInfo downloadInfo = (DownloadInfo) message.obj;
            switch (message.what) {
                case 0:
                    notificationManager.cancel(downloadInfo.notificationId);
                    if (downloadInfo.filePath.toLowerCase().endsWith(".ttf")) {
                        Toast.makeText(DownloadService.this, "下载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        if (StringUtils.isEmpty(downloadInfo.packageName)) {
                            try {
                                PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(downloadInfo.filePath, 1);
                                if (packageArchiveInfo != null) {
                                    downloadInfo.packageName = packageArchiveInfo.applicationInfo.packageName;
                                    AdStore.updateRecordPackage(downloadInfo.dbId, downloadInfo.packageName);
                                }
                            } catch (Throwable th) {
                            }
                        }
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setFlags(268435456);
                            if (Build.VERSION.SDK_INT < 24 || getApplicationInfo().targetSdkVersion < 24) {
                                intent.setDataAndType(Uri.fromFile(new File(downloadInfo.filePath)), "application/vnd.android.package-archive");
                            } else {
                                Uri uriForFile = FileProvider.getUriForFile(DownloadService.this, DownloadService.this.getPackageName() + ".adfileprovider", new File(downloadInfo.filePath));
                                intent.addFlags(1);
                                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                            }
                            startActivity(intent);
                        } catch (Throwable th2) {
                        }
                    }
                    AdStore.markRecordDone(downloadInfo.dbId);
                    sendDownloadCompleteBroadcast(downloadInfo.packageName, downloadInfo.reportId, downloadInfo.cpdReportUrls, downloadInfo.clickId);
                    break;
                case 1:
                    Notification buildNotification = buildNotification(downloadInfo.title, "下载失败");
                    buildNotification.flags = 16;
                    notificationManager.notify(downloadInfo.notificationId, buildNotification);
                    AdStore.deleteRecord(downloadInfo.dbId);
                    break;
            }
            DownloadService.this.activeTaskCount--;
            if (DownloadService.this.activeTaskCount <= 0) {
                DownloadService.this.stopSelf(downloadInfo.startId);
            }
        }
    };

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
        Message message;

        public DownloadTask(DownloadInfo downloadInfo) {
            this.message = handler.obtainMessage();
            this.info = downloadInfo;
        }

        public boolean download() throws Exception {
            File file = new File(this.info.filePath + ".tmp");
            long fileLength;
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
            while (true) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                boolean result;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
                    if (fileLength > 0) {
                        connection.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
                    }
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    int responseCode = connection.getResponseCode();
                    long contentLength = connection.getContentLength();
                    String headerField = connection.getHeaderField("Content-Encoding");
                    if (responseCode == 416 && fileLength > 0) {
                        // Requested range lies past the end: the temp file is already complete
                        File file2 = new File(this.info.filePath);
                        file2.delete();
                        file.renameTo(file2);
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
                    if (responseCode != 200 && responseCode != 206) {
                        throw new Exception("fail!");
                    }
                    if (responseCode == 200) {
                        // The server sent the whole file, not the asked range: write it from the start
                        fileLength = 0;
                    }
                    if (contentLength > 0) {
                        long j = 0 + fileLength;
                        long j2 = contentLength + fileLength;
                        if (StringUtils.isNotEmpty(headerField) && headerField.toLowerCase().contains("gzip")) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            inputStream = connection.getInputStream();
                        }
                        boolean z = fileLength > 0;
                        fileOutputStream = new FileOutputStream(file, z);
                        byte[] bArr = new byte[4096];
                        int i = 0;
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read <= 0) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                            j += (long) read;
                            int i2 = (int) (j * 100.0f / j2);
                            if (i == 0 || i2 - 5 > i) {
                                i += 5;
                                notificationManager.notify(this.info.notificationId, buildNotification(this.info.title, "正在下载: " + i2 + "%"));
                            }
                        }
                        if (j2 <= 0 || j < j2) {
                            result = false;
                        } else {
                            File file3 = new File(this.info.filePath);
                            file3.delete();
                            file.renameTo(file3);
                            result = true;
                        }
                    } else {
                        // Unknown length: report the downloaded size instead of a percentage
                        NumberFormat instance = NumberFormat.getInstance();
                        instance.setMaximumFractionDigits(2);
                        instance.setMinimumFractionDigits(2);
                        if (StringUtils.isNotEmpty(headerField) && headerField.toLowerCase().contains("gzip")) {
                            inputStream = new GZIPInputStream(connection.getInputStream());
                        } else {
                            inputStream = connection.getInputStream();
                        }
                        boolean z2 = fileLength > 0;
                        fileOutputStream = new FileOutputStream(file, z2);
                        byte[] bArr2 = new byte[4096];
                        long downloaded = 0;
                        int i3 = 0;
                        while (true) {
                            int read2 = inputStream.read(bArr2);
                            if (read2 <= 0) {
                                break;
                            }
                            fileOutputStream.write(bArr2, 0, read2);
                            downloaded += (long) read2;
                            if (i3 == 0 || downloaded > i3 * 200 * 1024) {
                                String str2;
                                i3++;
                                StringBuilder stringBuilder = new StringBuilder();
                                if (downloaded > 1048576) {
                                    stringBuilder.append(instance.format(downloaded / 1024.0f / 1024.0f));
                                    str2 = "MB";
                                } else if (downloaded > 1024) {
                                    stringBuilder.append(instance.format(downloaded / 1024.0f));
                                    str2 = "KB";
                                } else {
                                    stringBuilder.append(downloaded);
                                    str2 = "B";
                                }
                                stringBuilder.append(str2);
                                notificationManager.notify(this.info.notificationId, buildNotification(this.info.title, "正在下载: " + stringBuilder.toString()));
                            }
                        }
                        File file4 = new File(this.info.filePath);
                        file4.delete();
                        file.renameTo(file4);
                        result = true;
                    }
                } catch (Throwable th) {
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
                fileOutputStream.close();
                return result;
            }
            if (connection != null) {
                connection.disconnect();
            }
            return true;
        }

        public void run() {
            try {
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

    private Notification buildNotification(String str, String str2) {
        Notification build;
        if (Build.VERSION.SDK_INT >= 26) {
            build = new NotificationCompat.Builder(this, getPackageName() + channelIdSuffix).setSmallIcon(17301633).setWhen(System.currentTimeMillis()).setContentTitle(str).setContentText(str2).setDefaults(-1).setOnlyAlertOnce(true).build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(17301633).setContentTitle(str).setContentText(str2).setDefaults(-1).setOnlyAlertOnce(true).setWhen(System.currentTimeMillis());
            if (Build.VERSION.SDK_INT >= 24) {
                builder.setPriority(4);
            } else {
                builder.setPriority(1);
            }
            build = builder.build();
        }
        return build;
    }

    private void initialize() {
        AdStore.deleteExpiredRecords();
        this.notificationManager = (NotificationManager) getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                NotificationChannel channel = new NotificationChannel(getPackageName() + channelIdSuffix, "下载通知", 4);
                this.notificationManager.createNotificationChannel(channel);
            } catch (Throwable th) {
            }
        }
    }

    private void sendPreDownloadBroadcast(long sourcetoid, String ctpdReportUrls, String clickId2) {
        Intent intent = new Intent(getPackageName() + ".pre.download");
        intent.setComponent(new ComponentName(this, AppInstallReceiver.class));
        intent.putExtra("id", sourcetoid);
        if (StringUtils.isNotEmpty(ctpdReportUrls)) {
            intent.putExtra("cppd_report_urls", ctpdReportUrls);
        }
        if (StringUtils.isNotEmpty(clickId2)) {
            intent.putExtra("click_id", clickId2);
        }
        intent.setData(Uri.parse("package://www.vendor.example"));
        sendBroadcast(intent);
    }

    private void startDownload(Intent intent, int i) {
        boolean booleanExtra = intent.getBooleanExtra("continuedown", false);
        String stringExtra = intent.getStringExtra("title");
        if (StringUtils.isEmpty(stringExtra)) {
            stringExtra = "未知.apk";
        }
        String stringExtra2 = intent.getStringExtra("downurl");
        String stringExtra3 = intent.getStringExtra("path");
        String stringExtra4 = intent.getStringExtra("app_package");
        String stringExtra5 = intent.getStringExtra("app_class");
        String stringExtra6 = intent.getStringExtra("app_action");
        long longExtra = intent.getLongExtra("reportid", 0);
        String stringExtra7 = intent.getStringExtra("cppd_report_urls");
        String stringExtra8 = intent.getStringExtra("cpd_report_urls");
        String stringExtra9 = intent.getStringExtra("cpa_report_urls");
        String clickId2 = intent.getStringExtra("click_id");
        if (AdStore.hasPendingRecord(stringExtra2)) {
            Toast.makeText(this, "正在后台下载,完成后主动通知", 0).show();
            return;
        }
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.resume = booleanExtra;
        downloadInfo.downloadUrl = stringExtra2;
        downloadInfo.notificationId = taskCounter;
        taskCounter++;
        downloadInfo.filePath = buildApkPath(stringExtra3, stringExtra);
        downloadInfo.title = stringExtra;
        downloadInfo.reportId = longExtra;
        downloadInfo.packageName = stringExtra4;
        downloadInfo.activityClass = stringExtra5;
        downloadInfo.action = stringExtra6;
        downloadInfo.startId = i;
        downloadInfo.cppdReportUrls = stringExtra7;
        downloadInfo.cpdReportUrls = stringExtra8;
        downloadInfo.cpaReportUrls = stringExtra9;
        downloadInfo.clickId = clickId2;
        downloadInfo.dbId = AdStore.insertAdRecord(downloadInfo);

        if (downloadInfo.dbId <= 0) {
            return;
        }
        this.activeTaskCount++;
        File file = new File(downloadInfo.filePath);
        if (booleanExtra && file.exists()) {
            Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = 0;
            obtainMessage.obj = downloadInfo;
            this.handler.sendMessage(obtainMessage);
        } else {
            file.delete();
            new Thread(new DownloadTask(downloadInfo)).start();
            this.notificationManager.notify(downloadInfo.notificationId, buildNotification(stringExtra, "正在下载: 0"));
        }
        sendPreDownloadBroadcast(downloadInfo.reportId, downloadInfo.cppdReportUrls, downloadInfo.clickId);
        Toast.makeText(this, "开始后台下载,完成后主动通知", 0).show();
    }

    private void sendDownloadCompleteBroadcast(String str, long j, String str2, String str3) {
        Intent intent = new Intent(getPackageName() + ".download.complete");
        intent.setComponent(new ComponentName(this, AppInstallReceiver.class));
        intent.putExtra("id", j);
        if (StringUtils.isNotEmpty(str)) {
            intent.putExtra("package", str);
        }
        if (StringUtils.isNotEmpty(str2)) {
            intent.putExtra("cpd_report_urls", str2);
        }
        if (StringUtils.isNotEmpty(str3)) {
            intent.putExtra("click_id", str3);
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

    public void onStart(Intent intent, int startId) {
        startDownload(intent, startId);
        super.onStart(intent, startId);
    }

    public int onStartCommand(Intent intent, int i, int startId) {
        startDownload(intent, startId);
        return 2;
    }

    public static String buildApkPath(String str, String str2) {
        StringBuilder append;
        if (str2.toLowerCase().endsWith(".apk")) {
            append = new StringBuilder().append(str).append(File.separator).append(str2);
        } else {
            append = new StringBuilder().append(str).append(File.separator).append(str2).append(".apk");
        }
        return append.toString();
    }
}
