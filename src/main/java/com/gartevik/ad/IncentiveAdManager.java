package com.gartevik.ad;

import android.content.Context;
import android.content.Intent;

import com.gartevik.activity.IncentiveAdWebView;
import com.gartevik.cache.RemoteConfig;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;
import com.gartevik.open.AdManager;
import com.gartevik.utils.StringUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Asks the ad host for a reward task and opens its page (IncentiveAdWebView) for it. */
public class IncentiveAdManager {
    private static final IncentiveAdManager instance = new IncentiveAdManager();

    public static IncentiveAdManager getInstance() {
        return instance;
    }

    public void requestIncentiveAd(String adType, AdManager.IncentiveAdListener listener) {
        requestIncentiveAd(adType, null, listener);
    }

    public void requestIncentiveAd(String adType, String adId, final AdManager.IncentiveAdListener listener) {
        if (SdkBootstrap.getAppContext() == null) {
            listener.onAdFailed("sdk not initialized");
            return;
        }
        String url = RemoteConfig.getHost() + "/api/wap/task?adType=" + URLEncoder.encode(String.valueOf(adType))
                + (StringUtils.isNotEmpty(adId) ? "&adId=" + URLEncoder.encode(adId) : "");
        HttpRequest request = new HttpRequest(0, url, new ResultListener() {
            @Override
            public void onResult(int requestCode, int statusCode, int messageWhat, Object obj) {
            }

            @Override
            public void onResultWithBody(int requestCode, int statusCode, Object body, Object userData) {
                if (statusCode != 200) {
                    listener.onAdFailed("task request failed: " + statusCode);
                } else {
                    openTask((String) body, listener);
                }
            }
        });
        request.addDeviceInfo(true);
        HttpClient.getInstance().execute(request);
    }

    private void openTask(String body, AdManager.IncentiveAdListener listener) {
        try {
            JSONObject json = new JSONObject(body);
            String id = json.optString("id");
            String url = json.optString("url");
            if (json.optInt("code", -1) != 0 || StringUtils.isEmpty(id) || StringUtils.isEmpty(url)) {
                listener.onAdFailed("no task: " + json.optString("msg", body));
                return;
            }
            IncentiveAdSession session = new IncentiveAdSession(id, json.optString("reportUrl"), new IncentiveAdSession.AdConfig(json.optJSONObject("config")), listener);
            AdCache.cacheAd(session);
            listener.onAdLoaded();
            Context context = SdkBootstrap.getAppContext();
            Intent intent = new Intent(context, IncentiveAdWebView.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("id", id);
            intent.putExtra("url", url);
            intent.putExtra("useX5", json.optBoolean("useX5"));
            intent.putExtra("serverName", json.optString("serverName"));
            intent.putExtra("closeIllegalPageVer", json.optString("closeIllegalPageVer"));
            intent.putExtra("allowSslVer", json.optString("allowSslVer"));
            intent.putExtra("filterIllegal", json.optBoolean("filterIllegal"));
            intent.putExtra("allowSsl", json.optBoolean("allowSsl"));
            intent.putExtra("sslAutoClose", json.optBoolean("sslAutoClose", true));
            intent.putExtra("verifyIp", json.optBoolean("verifyIp"));
            intent.putExtra("closeIllegalPageTime", json.optLong("closeIllegalPageTime", 2000L));
            context.startActivity(intent);
        } catch (Exception e) {
            listener.onAdFailed("bad task: " + e.getMessage());
        }
    }
}
