package com.gartevik.ad;

import com.gartevik.cache.AdStore;
import com.gartevik.cache.RemoteConfig;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;
import com.gartevik.utils.StringUtils;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports to the ad host and the ads' own report urls: click reports stay pending in AdStore until
 * the host took them; an ad with macros (isMacro) gets its click size and place put in its urls.
 */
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

    /** The ad's secondary click urls ("sclickurl"), kept until taken. */
    public void reportSecondaryClick(AdInfo ad) {
        if (ad != null && ad.getSecondaryClickUrls() != null)
            for (String url : ad.getSecondaryClickUrls()) scheduleClickReport(fill(ad, url));
    }

    /** Tells the host that an ad came with the answer without being shown. */
    public void submitFetch(AdInfo ad) {
        if (ad != null && StringUtils.isNotEmpty(RemoteConfig.getHost()))
            send(RemoteConfig.getHost() + "/api/wap/report?act=fetch&id=" + ad.getAdId());
    }

    /** The ad's show urls ("showurl"). */
    public void reportShow(AdInfo ad) {
        if (ad != null && ad.getShowUrls() != null)
            for (String url : ad.getShowUrls()) send(fill(ad, url));
    }

    /** The ad's click urls ("clickurl"), kept until taken. */
    public void reportClick(AdInfo ad) {
        if (ad != null && ad.getClickUrls() != null)
            for (String url : ad.getClickUrls()) scheduleClickReport(fill(ad, url));
    }

    /** The ad's load urls ("loadurl") with the load status (0 loaded, 1 failed). */
    public void reportLoadResult(AdInfo ad, int status) {
        if (ad != null && ad.getLoadUrls() != null)
            for (String url : ad.getLoadUrls()) send(url + (url.contains("?") ? "&" : "?") + "status=" + status);
    }

    private static String fill(AdInfo ad, String url) {
        if (!ad.getMacro()) return url;
        return url.replace("__WIDTH__", String.valueOf(ad.getClickWidth())).replace("__HEIGHT__", String.valueOf(ad.getClickHeight()))
                .replace("__DOWN_X__", String.valueOf(ad.getDownX())).replace("__DOWN_Y__", String.valueOf(ad.getDownY()))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    private static void send(String url) {
        if (StringUtils.isNotEmpty(url)) HttpClient.getInstance().execute(new HttpRequest(url, null));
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
