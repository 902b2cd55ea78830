package com.gartevik.ad;

import com.gartevik.cache.RemoteConfig;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The open reward ads by id, and the ad host's checks of the pages they show. */
public class AdCache {
    private static final Map<String, AbstractIncentiveAd> ads = new ConcurrentHashMap<>();

    public static void cacheAd(AbstractIncentiveAd ad) {
        ads.put(ad.getId(), ad);
    }

    public static AbstractIncentiveAd getCachedAd(String id) {
        return id == null ? null : ads.get(id);
    }

    public static void removeAd(String id) {
        if (id != null) ads.remove(id);
    }

    /** Asks the ad host whether the page's server ip is allowed: {"code":"0","allow":bool} comes back as request 0. */
    public static void verifyIllegalIp(String ip, String pageUrl, ResultListener listener) {
        HttpRequest request = new HttpRequest(0, RemoteConfig.getHost() + "/api/wap/verifyip?ip=" + URLEncoder.encode(ip) + "&url=" + URLEncoder.encode(String.valueOf(pageUrl)), listener);
        request.addDeviceInfo(false);
        HttpClient.getInstance().execute(request);
    }

    /** Tells the ad host a page was closed as illegal (type 0 foreign page, 1 ip, 2 play error). */
    public static void reportIllegalUrl(String url, String type) {
        HttpRequest request = new HttpRequest(RemoteConfig.getHost() + "/api/wap/illegal?type=" + type + "&url=" + URLEncoder.encode(String.valueOf(url)), null);
        request.addDeviceInfo(false);
        HttpClient.getInstance().execute(request);
    }
}
