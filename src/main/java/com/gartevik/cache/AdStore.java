package com.gartevik.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartevik.activity.DownloadService;
import com.gartevik.config.SdkBootstrap;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/** The SDK's settings, kept in the app's SharedPreferences; before init the defaults answer. */
public class AdStore {
    private static SharedPreferences prefs() {
        Context context = SdkBootstrap.getAppContext();
        return context == null ? null : context.getSharedPreferences("jj_syxj_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) p.edit().putString(key, value).apply();
    }

    public static String getLogDir() {
        Context context = SdkBootstrap.getAppContext();
        if (context == null) return null;
        File dir = new File(context.getFilesDir(), "jj_log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // Download records (DownloadService, AppInstallReceiver): a JSON object of id -> record
    private static JSONObject records() {
        try {
            return new JSONObject(getString("download_records", "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void saveRecords(JSONObject records) {
        putString("download_records", records.toString());
    }

    /** Records a download as running; returns its id, 0 when there is no store. */
    public static synchronized long insertAdRecord(DownloadService.DownloadInfo info) {
        if (prefs() == null) return 0;
        long id = getLong("download_record_id", 0) + 1;
        putLong("download_record_id", id);
        JSONObject records = records();
        try {
            records.put(String.valueOf(id), new JSONObject().put("url", info.downloadUrl).put("package", info.packageName)
                    .put("class", info.activityClass).put("action", info.action).put("cpa_report_urls", info.cpaReportUrls)
                    .put("click_id", info.clickId).put("time", System.currentTimeMillis()).put("done", false));
        } catch (Exception e) {
            return 0;
        }
        saveRecords(records);
        return id;
    }

    /** Whether a download of the url is running. */
    public static synchronized boolean hasPendingRecord(String url) {
        JSONObject records = records();
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            JSONObject r = records.optJSONObject(it.next());
            if (!r.optBoolean("done") && r.optString("url").equals(url)) return true;
        }
        return false;
    }

    public static synchronized void updateRecordPackage(long id, String packageName) {
        setRecord(id, "package", packageName);
    }

    public static synchronized void markRecordDone(long id) {
        setRecord(id, "done", true);
    }

    private static void setRecord(long id, String key, Object value) {
        JSONObject records = records();
        JSONObject r = records.optJSONObject(String.valueOf(id));
        if (r == null) return;
        try {
            r.put(key, value);
        } catch (Exception e) {
            return;
        }
        saveRecords(records);
    }

    public static synchronized void deleteRecord(long id) {
        JSONObject records = records();
        records.remove(String.valueOf(id));
        saveRecords(records);
    }

    /** When the service starts: unfinished records died with an earlier service; finished ones wait a week for the install. */
    public static synchronized void deleteExpiredRecords() {
        JSONObject records = records();
        long weekAgo = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L;
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            JSONObject r = records.optJSONObject(it.next());
            if (!r.optBoolean("done") || r.optLong("time") < weekAgo) it.remove();
        }
        saveRecords(records);
    }

    /** The finished download of the package that was just installed, taken out of the records; null if none. */
    public static synchronized JSONObject takeDoneRecord(String packageName) {
        JSONObject records = records();
        for (Iterator<String> it = records.keys(); it.hasNext(); ) {
            JSONObject r = records.optJSONObject(it.next());
            if (r.optBoolean("done") && r.optString("package").equals(packageName)) {
                it.remove();
                saveRecords(records);
                return r;
            }
        }
        return null;
    }
}
