package com.gartevik.ad;

import com.gartevik.cache.AdStore;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;
import com.gartevik.utils.StringUtils;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/** Click reports to the ad host; a report stays pending in AdStore until the host took it. */
public class AdReportManager {
    private static final AdReportManager instance = new AdReportManager();
    private final Set<String> sending = new HashSet<>();

    public static AdReportManager getInstance() {
        return instance;
    }

    /** Adds the report url ("" adds none) and sends every pending one. */
    public synchronized void scheduleClickReport(String url) {
        JSONArray pending = pending();
        if (StringUtils.isNotEmpty(url)) {
            pending.put(url);
            AdStore.putString("pending_click_reports", pending.toString());
        }
        for (int i = 0; i < pending.length(); i++) {
            final String report = pending.optString(i);
            if (!sending.add(report)) continue;
            HttpRequest request = new HttpRequest(0, report, new ResultListener() {
                @Override
                public void onResult(int requestCode, int statusCode, int messageWhat, Object obj) {
                }

                @Override
                public void onResultWithBody(int requestCode, int statusCode, Object body, Object userData) {
                    sent(report, statusCode == 200);
                }
            });
            request.addDeviceInfo(false);
            HttpClient.getInstance().execute(request);
        }
    }

    public void reportSecondaryClick(AdInfo ad) {
        if (ad != null && StringUtils.isNotEmpty(ad.getTrackUrl())) scheduleClickReport(ad.getTrackUrl());
    }

    private synchronized void sent(String report, boolean taken) {
        sending.remove(report);
        if (!taken) return;
        JSONArray pending = pending();
        JSONArray left = new JSONArray();
        for (int i = 0; i < pending.length(); i++) {
            if (!report.equals(pending.optString(i))) left.put(pending.optString(i));
        }
        AdStore.putString("pending_click_reports", left.toString());
    }

    private static JSONArray pending() {
        try {
            return new JSONArray(AdStore.getString("pending_click_reports", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
