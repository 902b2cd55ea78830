package com.gartevik.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.gartevik.cache.AdStore;
import com.gartevik.cache.RemoteConfig;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;

public class RemoteConfigLoader {
    private static void fetchIpInfo() {
        String ipInfoUrl = AdStore.getString("ip_taobao_url", "https://ip.taobao.com/outGetIpInfo?accessKey=alibaba-inc&ip=myip");
        HttpRequest request = new HttpRequest(ipInfoUrl, new ResultListener() {
            @Override // com.gartevik.http.ResultListener
            public void onResult(int requestCode, int statusCode, int messageWhat, Object obj) {
            }

            @Override // com.gartevik.http.ResultListener
            public void onResultWithBody(int requestCode, int statusCode, Object body, Object userData) {
                if (statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject(body.toString());
                        int code = json.optInt("code", -1);
                        if (code == 0) {
                            JSONObject countryJson = json.optJSONObject("data");
                            SdkBootstrap.localCity = countryJson.optString("city");
                            AdStore.putString("local_city", SdkBootstrap.localCity);
                            AdStore.putLong("local_city_time", System.currentTimeMillis());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        request.addHeader("user-agent", "Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.7 Safari/537.36");
        request.addHeader("Accept-Encoding", "gzip");
        request.removeHeader("Accept-Language");
        request.removeHeader("Accept-Charset");
        request.removeHeader("Accept");
        request.removeAuthHeaders();
        HttpClient.getInstance().execute(request);
    }

    public static void fetchRemoteConfig() {
        HttpRequest request = new HttpRequest(0, "http://sdk.config-server.example/app/config", new ResultListener() {
            @Override // com.gartevik.http.ResultListener
            public void onResult(int requestCode, int statusCode, int messageWhat, Object obj) {
            }

            @Override // com.gartevik.http.ResultListener
            public void onResultWithBody(int requestCode, int statusCode, Object body, Object userData) {
                if (requestCode == 0 && statusCode == 200) {
                    try {
                        JSONObject json = new JSONObject((String) body);
                        int code = json.optInt("code");
                        if (code == 0) {
                            JSONArray ips = json.optJSONArray("ips");
                            JSONArray opt_ips = json.optJSONArray("opt_ips");
                            JSONArray api_ips = json.optJSONArray("api_ips");
                            JSONArray hb_ips = json.optJSONArray("hb_ips");
                            JSONArray sso_ips = json.optJSONArray("sso_ips");
                            JSONArray rp_ips = json.optJSONArray("rp_ips");
                            JSONArray schemeWhitelist = json.optJSONArray("schemewhitelist");
                            String queryIframeJs = json.optString("queryiframejs");
                            String queryHrefJs = json.optString("queryhrefjs");
                            String queryIbkJs = json.optString("queryibkjs");
                            String adScrollJs = json.optString("adscrolljs");
                            boolean proxyControl = json.optBoolean("proxyControl", true);
                            boolean closeIllegalPage = json.optBoolean("closeIllegalPage", true);
                            String closeIllegalPageVer = json.optString("closeIllegalPageVer", "2");
                            boolean debugControl = json.optBoolean("debugControl", true);
                            boolean adCoinTask = json.optBoolean("adCoinTask", false);
                            boolean fullWebClear = json.optBoolean("fullWebClear", false);
                            String ipTaobaoUrl = json.optString("ip_taobao_url");
                            JSONObject monitorDesc = json.optJSONObject("monitorDesc");
                            boolean headerEncrypt = json.optBoolean("headerEncrypt", true);
                            String httpProtocol = json.optString("httpProtocol", "http://");
                            long optDelay = json.optLong("optDelay", 120000L);
                            String keepTime = json.optString("keepTime", "60-180");
                            boolean optEncrypt = json.optBoolean("optEncrypt", true);
                            long optInterval = json.optLong("optInterval", 3600000L);
                            boolean optIntervalEnable = json.optBoolean("optIntervalEnable", true);
                            if (ips != null) {
                                AdStore.putString("server_ips", ips.toString());
                            }
                            if (opt_ips != null) {
                                AdStore.putString("server_opt_ips", opt_ips.toString());
                            }
                            if (api_ips != null) {
                                AdStore.putString("server_api_ips", api_ips.toString());
                            }
                            if (hb_ips != null) {
                                AdStore.putString("server_hb_ips", hb_ips.toString());
                            }
                            if (sso_ips != null) {
                                AdStore.putString("server_sso_ips", sso_ips.toString());
                            }
                            if (rp_ips != null) {
                                AdStore.putString("server_rp_ips", rp_ips.toString());
                            }
                            if (schemeWhitelist != null) {
                                AdStore.putString("schemewhitelist", schemeWhitelist.toString());
                            }
                            AdStore.putString("queryiframejs", queryIframeJs);
                            AdStore.putString("queryhrefjs", queryHrefJs);
                            AdStore.putString("queryibkjs", queryIbkJs);
                            AdStore.putString("adscrolljs", adScrollJs);
                            AdStore.putBoolean("proxyControl", proxyControl);
                            AdStore.putBoolean("closeIllegalPage", closeIllegalPage);
                            AdStore.putString("closeIllegalPageVer", closeIllegalPageVer);
                            AdStore.putBoolean("debugControl", debugControl);
                            AdStore.putBoolean("adCoinTask", adCoinTask);
                            AdStore.putBoolean("fullWebClear", fullWebClear);
                            if (StringUtils.isNotEmpty(ipTaobaoUrl)) {
                                AdStore.putString("ip_taobao_url", ipTaobaoUrl);
                            }
                            if (monitorDesc != null) {
                                AdStore.putString("monitorDesc", monitorDesc.toString());
                            }
                            AdStore.putBoolean("headerEncrypt", headerEncrypt);
                            AdStore.putString("httpProtocol", httpProtocol);
                            AdStore.putLong("optDelay", optDelay);
                            AdStore.putString("keepTime", keepTime);
                            AdStore.putBoolean("optEncrypt", optEncrypt);
                            AdStore.putLong("optInterval", optInterval);
                            AdStore.putBoolean("optIntervalEnable", optIntervalEnable);
                            AdStore.putInt("webview_progress_color", json.optInt("webview_progress_color", -32768));
                            RemoteConfig.loadConfig();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.addDeviceInfo(false);
        HttpClient.getInstance().execute(request);
        fetchIpInfo();
    }
}
