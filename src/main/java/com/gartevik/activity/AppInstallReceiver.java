package com.gartevik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartevik.cache.AdStore;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The download ad's reports: DownloadService's "<package>.pre.download" sends the cppd urls, its
 * "<package>.download.complete" the cpd ones; the app's install (package added) sends the cpa urls of
 * its finished download and opens the app's class or action when the ad named one.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String clickId = intent.getStringExtra("click_id");
        if ((context.getPackageName() + ".pre.download").equals(action)) {
            report(intent.getStringExtra("cppd_report_urls"), clickId);
        } else if ((context.getPackageName() + ".download.complete").equals(action)) {
            report(intent.getStringExtra("cpd_report_urls"), clickId);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            JSONObject record = AdStore.takeDoneRecord(packageName);
            if (record == null) return;
            report(record.optString("cpa_report_urls"), record.optString("click_id"));
            String cls = record.optString("class"), open = record.optString("action");
            if (StringUtils.isEmpty(cls) && StringUtils.isEmpty(open)) return;
            Intent launch = StringUtils.isEmpty(open) ? new Intent() : new Intent(open);
            if (StringUtils.isNotEmpty(cls)) launch.setClassName(packageName, cls);
            else launch.setPackage(packageName);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(launch);
            } catch (Throwable e) {
            }
        }
    }

    /** Sends each url of the JSON array, its __CLICK_ID__ filled in. */
    private static void report(String urls, String clickId) {
        if (StringUtils.isEmpty(urls)) return;
        try {
            JSONArray list = new JSONArray(urls);
            for (int i = 0; i < list.length(); i++) {
                String url = list.getString(i).replace("__CLICK_ID__", clickId == null ? "" : clickId);
                HttpClient.getInstance().execute(new HttpRequest(url, null));
            }
        } catch (Exception e) {
        }
    }
}
