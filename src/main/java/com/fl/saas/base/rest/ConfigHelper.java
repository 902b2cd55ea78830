/*
 * Fetches and caches per-placement ad configuration from a remote endpoint and turns the JSON into
 * AdPlace and AdSource objects; it also sends SDK bid requests and reward-video verification
 * posts. requestConfig first reads a cached "timestamp,response" string from SPUtil and either
 * serves it directly, races a network request against a timeout that falls back to it, or always
 * requests fresh via startReq. Every config outcome is reported through sdkTrafficReq and
 * delivered once to the ApiSaaSListener. handleData also fills two per-placement flag maps that
 * enableQuickApp and getVideoSoundEnable read later, so those getters depend on a prior successful
 * parse.
 */
package com.fl.saas.base.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fl.saas.base.interfaces.VideoVerifyRequstListener;
import com.fl.saas.common.crash.CrashHandler;
import com.fl.saas.common.listener.ApiSaaSListener;
import com.fl.saas.common.listener.SdkBidListener;
import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.config.ConfigLib;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.http.NetDataUtils;
import com.fl.saas.config.utils.AesUtils;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.SPUtil;
import com.fl.saas.ydsdk.manager.YdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the cached installed-app list and the two flag maps live here and are
 * shared by all placements.
 */
public class ConfigHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ConfigHelper sInstance;
    /**
     * Bundles found installed during the last requestParam call; stays null unless the app-list
     * access check in requestParam creates it.
     */
    private List<String> installeds;

    /**
     * Keyed by place_id; true means quick app is enabled for that placement. Filled only by
     * handleData.
     */
    private Map<String, Boolean> enableQuickAppConfig;
    /**
     * Keyed by place_id; true means video plays muted. Filled only by handleData, read inverted by
     * getVideoSoundEnable.
     */
    private Map<String, Boolean> videoMutePlay;

    public static ConfigHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConfigHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConfigHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Packs the request outcome into a throwaway AdSource and hands it to ReportHelper; failure
     * paths call it with empty ids, and cost_time is expected in milliseconds.
     */
    public void sdkTrafficReq(final String req_id, final String place_id, String group_id, String test_id, String track_id, boolean isPreload, long cost_time) {
        AdSource adSource = new AdSource();
        adSource.req_id = req_id;
        adSource.place_id = place_id;
        adSource.group_id = group_id;
        adSource.test_id = test_id;
        adSource.isPreload = isPreload;
        adSource.track_id = track_id;
        adSource.cost_time = cost_time;
        ReportHelper.getInstance().reportRequestAd(adSource);
    }

    private void handleCrashReport(JSONObject jsonObject) {
        // Only an explicit "A" turns on crash collection and uploads stored logs; a missing key
        // defaults to "S", so stored crash logs are deleted.
        if ("A".equals(jsonObject.optString("crash_log_sts", "S"))) {
            CrashHandler.getInstance().init(DeviceUtil.getContext());
            CrashHandler.getInstance().uploadCrashLog();
        } else {
            CrashHandler.getInstance().removeCrashLog(DeviceUtil.getContext());
        }
    }

    /**
     * Builds an AdPlace from the "adplace" JSON object; any exception, including a null data
     * argument or a non-object ad source entry, is caught and yields null, which callers turn into
     * onFailed or a silent skip.
     */
    public AdPlace handleData(JSONObject data, String req_id, String place_id) {
        try {
            AdPlace mAdPlace = new AdPlace();
            // A fresh track_id is generated on every call, so a cache hit and a network response
            // for the same placement get different track ids.
            String track_id = DeviceUtil.getReqID(place_id);
            mAdPlace.all_time = data.optInt("all_time");
            mAdPlace.cache_time = data.optInt("cache_time");
            mAdPlace.group_id = data.optString("group_id");
            mAdPlace.place_id = data.optString("place_id");
            // Falls back to a generated id when the response carries no req_id; the ad source
            // lists below still receive the req_id argument as passed.
            mAdPlace.req_id = TextUtils.isEmpty(req_id) ? DeviceUtil.getReqID(place_id) : req_id;
            mAdPlace.test_id = data.optString("test_id");
            mAdPlace.request_num = data.optInt("request_num");
            mAdPlace.timeout = data.optInt("timeout");
            // Defaults apply only when the key is absent: 500 for the request interval, 3000 for
            // api_timeout, 5000 for client_timeout.
            mAdPlace.requestInterval = data.optInt("request_interval", 500);
            mAdPlace.has_api_bid = data.optBoolean("has_api_bid");
            mAdPlace.api_timeout = data.optInt("api_timeout", 3000);
            mAdPlace.client_timeout = data.optInt("client_timeout", 5000);
            mAdPlace.server_verify = data.optBoolean("server_verify", false);
            String adv_cache_sts = data.optString("adv_cache_sts", "S");
            // The enhance target is read only when ad caching is switched on with "A"; otherwise
            // it keeps its field default.
            if ("A".equals(adv_cache_sts)) {
                mAdPlace.isOpenCache = true;
                mAdPlace.enhanceTarget = data.optInt("enhance_target", 0);
            }
            // adv_cache_time arrives in minutes and is converted to milliseconds, e.g. 10 becomes
            // 10 * 60 * 1000 = 600000.
            mAdPlace.cacheValidTime = data.optInt("adv_cache_time") * 60 * 1000L;

            mAdPlace.floatingRatio = data.optDouble("floating_ratio", 1.0d);
            // The list is only created when the array has entries, so an absent or empty array
            // leaves advCacheabledList at its field default.
            JSONArray advCacheablesJson = data.optJSONArray("adv_cacheabled_list");
            if (advCacheablesJson != null && advCacheablesJson.length() > 0) {
                mAdPlace.advCacheabledList = new ArrayList<>();
                for (int i = 0; i < advCacheablesJson.length(); i++) {
                    mAdPlace.advCacheabledList.add(advCacheablesJson.optInt(i));
                }
            }

            if ("A".equals(data.optString("quick_request", "S"))) {
                mAdPlace.isOpenQuickModel = true;
            }
            mAdPlace.track_id = track_id;
            mAdPlace.refresh_num = data.optInt("refresh_num", 0);
            mAdPlace.bid_notice_type = data.optInt("bid_notice_type", 0);
            mAdPlace.impress_freq_hour = data.optInt("impress_freq_hour", 0);
            mAdPlace.impress_freq_day= data.optInt("impress_freq_day", 0);
            mAdPlace.impress_interval= data.optInt("impress_interval", 0);
            // 快应用开关，0表示开启
            int enable_quick_app = data.optInt("enable_quick_app", 1);
            // The flag is inverted: 0 stores true (enabled), and the default 1 stores false, so
            // quick app is off unless the server sends 0.
            setEnableQuickApp(mAdPlace.place_id, enable_quick_app);
            // 视频静音播放
            int video_mute_playback = data.optInt("video_mute_playback", 1);
            // 1, which is also the default, means muted; getVideoSoundEnable later returns the
            // opposite.
            setVideoMutePlay(mAdPlace.place_id, video_mute_playback == 1);

            // The four lists share one builder and differ only in the JSON key; a missing key
            // yields an empty list, never null.
            mAdPlace.ad_sources = buildAdSourceList(req_id, data, "ad_sources", track_id);
            mAdPlace.bid_ad_sources = buildAdSourceList(req_id, data, "bid_ad_sources", track_id);
            mAdPlace.bottom_ad_sources = buildAdSourceList(req_id, data, "bottom_ad_sources", track_id);
            mAdPlace.c2s_bid_ad_sources = buildAdSourceList(req_id, data, "client_bid_ad_sources", track_id);
            return mAdPlace;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts one named JSON array into AdSource objects in server order, copying placement-level
     * ids from the enclosing data object into each source.
     */
    private synchronized List<AdSource> buildAdSourceList(String req_id, JSONObject data, String listKey, String track_id) {
        JSONArray adSources = data.optJSONArray(listKey);
        List<AdSource> array = new ArrayList<>();
        if (adSources == null || adSources.length() == 0) {
            return array;
        }
        for (int i = 0; i < adSources.length(); i++) {
            AdSource adSource = new AdSource();
            JSONObject object = adSources.optJSONObject(i);
            adSource.adv_id = object.optInt("adv_id");
            // adv_id and tagid are each stored twice, once in the plain field and once in the
            // m-prefixed field, from the same JSON value.
            adSource.mAdv_id = object.optInt("adv_id");
            adSource.app_id = object.optString("app_id");
            adSource.app_key = object.optString("app_key");
            adSource.slot_id = object.optString("slot_id");
            adSource.bidfloor = object.optInt("bidfloor");
            adSource.bidfloor_filter_sts = object.optString("bidfloor_filter_sts", "S");

            adSource.tagid = object.optString("tagid");
            adSource.mTagid = object.optString("tagid");

            adSource.price = object.optInt("price");
            adSource.skip = object.optString("skip", "S");
            adSource.is_download = object.optString("is_download", "S");
            // Close-button type defaults to "A", count_down to 5, and button_size and sensitivity
            // to 50 when the keys are absent.
            adSource.setCloseButtonShow(object.optString("close_button_type", "A"));
            adSource.count_down = object.optInt("count_down", 5);
            adSource.button_size = object.optInt("button_size", 50);
            adSource.sensitivity = object.optInt("sensitivity", 50);
            // sequence records the position in the server array, so index 0 is the first source
            // listed.
            adSource.sequence = i;
            adSource.advName = object.optString("adv_name", "广告");
            adSource.req_id = req_id;
            adSource.group_id = data.optString("group_id");
            adSource.place_id = data.optString("place_id");
            adSource.test_id = data.optString("test_id");
            // parseJson runs after the explicit fields are set, and track_id, adapter class and
            // ext are assigned after it, so those three always end with the values set here.
            adSource.parseJson(object);
            adSource.track_id = track_id;
            adSource.customClassName = object.optString("adapter_class");
            adSource.customParameJson = object.optString("ext");
            array.add(adSource);

            // For sources with adv_id 3 the raw JSON object is also handed to ConfigLib as sensor
            // and app configuration.
            if (adSource.adv_id == 3) {
                ConfigLib.getInstance().setKsSensorConfig(object);
                ConfigLib.getInstance().setKsAppConfig(object);
            }
        }
        return array;
    }

    /**
     * Chooses between the cached strategy and a network request; every path ends in exactly one
     * startReq call or one listener callback, and any exception while reading the cache falls
     * through to a fresh request.
     */
    public void requestConfig(final String place_id, final ApiSaaSListener listener, final long startTime) {
        String cs = "";
        try {
            // 从本地取策略
            cs = (String) SPUtil.getInstance().get(place_id + "_cs", "");
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(cs)) {
            LogcatUtil.d("YdSDK-API", "request strategies");
        } else {
            // The cache value must split into exactly two comma-separated parts; any other count
            // discards it and requests anew.
            String[] csArray = cs.split(",");
            if (csArray == null || csArray.length != 2) {
                LogcatUtil.d("YdSDK-API", "sp strategies error reacquire");
                startReq(place_id, listener, -1, startTime);
                return;
            }
            try {
                long old_time = Long.parseLong(csArray[0]);
                JSONObject strategies = NetDataUtils.parseResponseNew(csArray[1]);
                // A non-positive timestamp, an unparseable response or a missing or -1 code marks
                // the cache as unusable.
                if (old_time <= 0 || strategies == null || strategies.optInt("code", -1) == -1) {
                    // 本地缓存的策略错误
                    LogcatUtil.d("YdSDK-API", "strategies error reacquire");
                    startReq(place_id, listener, -1, startTime);
                    return;
                }
                long current_time = System.currentTimeMillis();
                long subTime = current_time - old_time;

                // 1.本地策略在缓存时间内，直接使用本地策略
                JSONObject adplace = strategies.optJSONObject("adplace");
                // Three cases by cache age in ms: under cache_time seconds serve the cache
                // directly, e.g. cache_time 300 allows up to 300000 ms; else if config_timeout is
                // positive and age is under config_expiration_time seconds, request with that
                // timeout and fall back to cache; else request without fallback.
                if (adplace != null && subTime > 0 && subTime < adplace.optInt("cache_time") * 1000) {
                    AdPlace data = handleData(adplace, strategies.optString("req_id"), place_id);
                    // startTime comes from System.nanoTime, so dividing by one million gives
                    // milliseconds, e.g. a 250000000 ns difference reports 250.
                    long cost_time = (System.nanoTime() - startTime) / (1000 * 1000);
                    String req_id = "", group_id = "", test_id = "", track_id = "";
                    if (data != null) {
                        listener.onSuccess(data);
                        req_id = data.req_id;
                        group_id = data.group_id;
                        test_id = data.test_id;
                        track_id = data.track_id;
                    } else {
                        listener.onFailed("Incorrect configuration information");
                    }
                    // Traffic is reported on both outcomes; on failure the ids stay empty strings.
                    sdkTrafficReq(req_id, place_id, group_id, test_id, track_id, false, cost_time);
                    handleCrashReport(strategies);
                    return;

                } else if (adplace != null && subTime > 0 && adplace.optInt("config_timeout") > 0 && subTime < adplace.optInt("config_expiration_time") * 1000) {
                    // 2.本地策略未过保质期，按config_timeout请求，超时后使用本地策略
                    startReq(place_id, listener, adplace.optInt("config_timeout"), startTime);
                    return;
                } else {
                    // 3.本地策略过期
                    startReq(place_id, listener, -1, startTime);
                    return;
                }
            } catch (Throwable e) {
            }
        }
        // 重新请求策略
        startReq(place_id, listener, -1, startTime);
    }

    /**
     * 请求策略
     *
     * @param actualTimeout 大于0时，超时后使用本地缓存的策略
     * @param startTime 开始时间（System.nanoTime），用于计算耗时
     */
    private void startReq(final String place_id, final ApiSaaSListener listener, final int actualTimeout, final long startTime) {
        // One-element arrays let the anonymous timeout runnable and HTTP callback share mutable
        // flags; isReqDone blocks the fallback once a response arrives, and isTimeout silences the
        // network callbacks once the fallback has answered.
        boolean[] isTimeout = {false};
        boolean[] isReqDone = {false};
        LogcatUtil.d("YdSDK-API", "URL: http://api.adserver.example:8080/server/config");

        LogcatUtil.d("YdSDK-API", "请求的: appId:" + DeviceUtil.appId + "   posId:" + place_id);

        // Generated before the request so the same id goes in the request body and in the
        // error-path traffic report.
        final String reqID = DeviceUtil.getReqID(place_id);

        // 请求的超时时间从策略里面取

        if (actualTimeout > 0) {
            // The fallback is scheduled on the main looper only when a positive timeout is given
            // and fires after actualTimeout ms.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isReqDone[0]) {
                        // 请求超时，走本地缓存的策略
                        isTimeout[0] = true;
                        LogcatUtil.d("YdSDK-API", "Configure timeout and use the local policy");

                        // Rereads the cached string and takes its second part, the stored
                        // response; this path only runs when requestConfig already validated that
                        // cache.
                        JSONObject strategies = NetDataUtils.parseResponseNew(((String) SPUtil.getInstance().get(place_id + "_cs", "")).split(",")[1]);

                        JSONObject adplace = strategies.optJSONObject("adplace");
                        if (adplace != null) {
                            String resReqId = strategies.optString("req_id");
                            AdPlace data = handleData(adplace, resReqId, place_id);
                            long cost_time = (System.nanoTime() - startTime) / (1000 * 1000);
                            String req_id = "", group_id = "", test_id = "", track_id = "";
                            if (data != null) {
                                listener.onSuccess(data);
                                req_id = data.req_id;
                                group_id = data.group_id;
                                test_id = data.test_id;
                                track_id = data.track_id;
                            }
                            // Unlike the cache-hit path, a null parse here reports traffic but
                            // never calls onFailed.
                            sdkTrafficReq(req_id, place_id, group_id, test_id, track_id, false, cost_time);
                        }
                    }
                }
            }, actualTimeout);
        }

        AdHttpUtils.getInstance().doPost("http://api.adserver.example:8080/server/config", AesUtils.encrypt(requestParam(place_id, reqID).toString()), new HttpCallbackStringListener() {
            @Override
            public void onJump(String uri) {
            }

            @Override
            public void onSuccess(String result) {
                LogcatUtil.d("YdSDK-API", "ResponseData: " + result);

                // Marked done before validation, so even an invalid response suppresses the
                // timeout fallback.
                isReqDone[0] = true;
                JSONObject config = NetDataUtils.parseResponseNew(result);
                long cost_time = (System.nanoTime() - startTime) / (1000 * 1000);
                if (checkConfigObject(config, place_id, false, listener, cost_time)) {
                    AdPlace data = null;

                    JSONObject adplace = config.optJSONObject("adplace");
                    String resReqId = config.optString("req_id");

                    data = handleData(adplace, resReqId, place_id);

                    // After a timeout the listener already got the cached result, so this response
                    // is not delivered, but crash handling and cache saving below still run.
                    if (!isTimeout[0]) {
                        String req_id = "", group_id = "", test_id = "", track_id = "";
                        if (data != null) {
                            listener.onSuccess(data);
                            req_id = data.req_id;
                            group_id = data.group_id;
                            test_id = data.test_id;
                            track_id = data.track_id;
                        } else {
                            listener.onFailed("Incorrect configuration information");
                        }
                        sdkTrafficReq(req_id, place_id, group_id, test_id, track_id, false, cost_time);
                    }
                    handleCrashReport(config);
                    if (data != null) {
                        // Only a response that parsed into an AdPlace is cached, stored as current
                        // epoch millis, a comma, then the raw response text.
                        SPUtil.getInstance().putString(place_id + "_cs", System.currentTimeMillis() + "," + result);
                        LogcatUtil.d("YdSDK-API", "保存策略成功");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDK-API", "req onError: " + e.getMessage());
                long cost_time = (System.nanoTime() - startTime) / (1000 * 1000);
                // Errors do not set isReqDone, so with a timeout pending the fallback can still
                // answer after a failure; once it has answered, the error is silent.
                if (!isTimeout[0]) {
                    sdkTrafficReq(reqID, place_id, "", "", "", false, cost_time);
                    listener.onFailed("config response error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Treats any present code other than -1 as valid; otherwise reports empty-id traffic and calls
     * onFailed before returning false, so callers only act on true.
     */
    public boolean checkConfigObject(JSONObject data, String place_id, boolean isPreload, ApiSaaSListener listener, long cost_time) {
        String msg;
        if (data != null && data.has("code")) {
            int ret = data.optInt("code", -1);
            if(ret != -1){
                return true;
            } else {
                msg = "ret==" + ret;
                sdkTrafficReq("", place_id, "", "", "", isPreload, cost_time);
            }
        } else {
            msg = "Incorrect configuration information";
            sdkTrafficReq("", place_id, "", "", "", isPreload, cost_time);
        }
        listener.onFailed(msg);
        return false;
    }

    /**
     * Builds the config request body; JSON or other errors are logged and the partially filled
     * object is still returned.
     */
    private JSONObject requestParam(String place_id, String reqID) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("id", reqID);
            object.putOpt("version", "2.7.9");
            object.putOpt("place_id", place_id);
            object.putOpt("app", DeviceUtil.getAppInfo());
            object.putOpt("device", DeviceUtil.getDeviceInfo());
            if (DeviceUtil.customMap != null) {
                object.putOpt("user_defined", new JSONObject(DeviceUtil.customMap));
            }
            if (DeviceUtil.appList != null && DeviceUtil.appList.length() > 0) {
                // When app-list access is disabled the shared installeds list is created if needed
                // and emptied, so only bundles confirmed in this call remain.
                if (YdConfig.getInstance().hasDisableAppListAccess()) {
                    if (installeds == null) installeds = new ArrayList<>();
                    installeds.clear();
                }
                JSONArray appList = new JSONArray();
                for (int i = 0; i < DeviceUtil.appList.length(); i++) {
                    JSONObject app = DeviceUtil.appList.optJSONObject(i);
                    if (app != null) {
                        String bundle = app.optString("bundle");
                        // Only bundles that DeviceUtil reports as present are sent and recorded.
                        if (DeviceUtil.checkApkExist(bundle)) {
                            if (installeds != null) installeds.add(bundle);
                            appList.put(bundle);
                        }
                    }
                }
                // app_list is omitted when none of the listed bundles are present.
                if (appList.length() > 0)
                    object.putOpt("app_list", appList);
                // 将本日期设为最后一次上传applist的日期
                SPUtil.getInstance().put(SPUtil.UPLOAD_DATE, DeviceUtil.getDate());
                // Clearing the source list means the next request skips the app list unless
                // something refills DeviceUtil.appList.
                DeviceUtil.appList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds the server-bidding body with one imp entry per source; group_id and test_id come from
     * the last source, so an empty list sends empty strings and an empty imp array.
     */
    private JSONObject requestSdkBidParam(List<AdSource> beans, String place_id, String id, int tmax) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("place_id", place_id);
            JSONArray imp = new JSONArray();
            String myGroupId = "";
            String myTestId = "";

            for (AdSource bean : beans) {
                myGroupId = bean.group_id;
                myTestId = bean.test_id;

                JSONObject item = new JSONObject();
                item.putOpt("bidfloor", bean.bidfloor);
                item.putOpt("bidfloorcur", "CNY");
                JSONObject video = new JSONObject();
                // Every imp carries the same fixed video spec: 1080 by 1920, 5 to 60 seconds.
                video.putOpt("h", 1920);
                video.putOpt("w", 1080);
                video.putOpt("minduration", 5);
                video.putOpt("maxduration", 60);
                item.putOpt("video", video);
                item.putOpt("app_id", bean.app_id);
                item.putOpt("tagid", bean.tagid);
                item.putOpt("adv_id", bean.adv_id);
                item.putOpt("slot_id", bean.slot_id);
                item.putOpt("buyer_id", bean.buyer_id);
                item.putOpt("support_h265", true);
                item.putOpt("support_splash_zoomout", false);
                item.putOpt("sdk_info", bean.sdk_info);
                item.putOpt("opensdk_ver", bean.opensdk_ver);
                // 广告物料尺寸对应的宽和高
                item.putOpt("h", bean.adSizeH);
                item.putOpt("w", bean.adSizeW);

                imp.put(item);
            }
            object.putOpt("imp", imp);
            object.putOpt("app", DeviceUtil.getAppInfo());
            object.putOpt("device", DeviceUtil.getDeviceInfo());
            JSONArray cur = new JSONArray();
            cur.put("CNY");
            object.putOpt("cur", cur);
            // tmax is sent as api_timeout.
            object.putOpt("api_timeout", tmax);
            object.putOpt("version", "2.7.9");
            object.putOpt("group_id", myGroupId);
            object.putOpt("test_id", myTestId);
            object.putOpt("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Serializes the reward verification fields; any exception is ignored and the object is
     * returned as built so far.
     */
    private JSONObject requestServerVerifyParam(String user_id, String custom_parameters, String app_id, String place_id, String transaction_id, String reward_ecpm) {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("user_id", user_id);
            object.putOpt("custom_parameters", custom_parameters);
            object.putOpt("app_id", app_id);
            object.putOpt("place_id", place_id);
            object.putOpt("transaction_id", transaction_id);
            object.putOpt("reward_ecpm", reward_ecpm);
        } catch (Exception e) {
        }
        return object;
    }

    /**
     * False when no config was parsed yet or the placement is unknown.
     */
    public boolean enableQuickApp(String place_id) {
        return enableQuickAppConfig != null && Boolean.TRUE.equals(enableQuickAppConfig.get(place_id));
    }

    private void setEnableQuickApp(String place_id, int enable_quick_app) {
        if (enableQuickAppConfig == null) {
            enableQuickAppConfig = new HashMap<>();
        }
        // Each handleData for the same placement overwrites the previous value.
        enableQuickAppConfig.put(place_id, enable_quick_app == 0);
    }

    public List<String> getInstalleds() {
        return installeds;
    }

    /**
     * Returns true only when the map exists and the placement is not marked muted; before any
     * config is parsed it returns false.
     */
    public boolean getVideoSoundEnable(String place_id) {
        return videoMutePlay != null && !Boolean.TRUE.equals(videoMutePlay.get(place_id));
    }

    private void setVideoMutePlay(String place_id, boolean video_mute_play) {
        if (videoMutePlay == null) {
            videoMutePlay = new HashMap<>();
        }
        videoMutePlay.put(place_id, video_mute_play);
    }

    /**
     * Posts the encrypted bid body and hands the parsed response object to the listener unchanged;
     * a null parse or a network error becomes onFailed.
     */
    public void reqSDKBid(List<AdSource> beens, String place_id, String id, int tmax, final SdkBidListener listener) {
        AdHttpUtils.getInstance().doPost("http://api.adserver.example:8080/api/server_bidding", AesUtils.encrypt(requestSdkBidParam(beens, place_id, id, tmax).toString()), new HttpCallbackStringListener() {
            @Override
            public void onJump(String uri) {
            }

            @Override
            public void onSuccess(String result) {
                LogcatUtil.d("YdSDK-API", "ResponseData: " + result);

                JSONObject config = NetDataUtils.parseResponseNew(result);
                if (config != null) {
                    listener.onSuccess(config);
                } else {
                    listener.onFailed("config response is null");
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDK-API", "req onError: " + e.getMessage());
                listener.onFailed("config response error:" + e.getMessage());
            }
        });
    }

    /**
     * Posts the encrypted verification body; only a response that is exactly "success" triggers
     * onResult, and other responses and errors give no callback.
     */
    public void reqVideoVerify(String user_id, String custom_parameters, String app_id, String place_id, String transaction_id, String reward_ecpm, final VideoVerifyRequstListener videoVerifyRequstListener) {
        AdHttpUtils.getInstance().doPost("http://api.adserver.example:8080/server/serverVerify", AesUtils.encrypt(requestServerVerifyParam(user_id, custom_parameters, app_id, place_id, transaction_id, reward_ecpm).toString()), new HttpCallbackStringListener() {
            @Override
            public void onJump(String uri) {
            }

            @Override
            public void onSuccess(String result) {
                LogcatUtil.d("YdSDK-API", "VideoVerify:" + result);
                if (!TextUtils.isEmpty(result) && result.equals("success")) {
                    videoVerifyRequstListener.onResult();
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
