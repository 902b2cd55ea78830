/*
 * Sends ad-lifecycle reports to collector endpoints: request, response, trigger, display, click,
 * traffic, bidding and fill errors. It also makes an SDK initialization call whose response seeds
 * preload config. Most per-event public methods funnel into doRequest, which picks a URL builder
 * by type constant and queues the GET on ThreadPoolManager. Each builder packs AdSource fields
 * plus device and app info into JSON, encrypts it into the "e" query parameter and appends
 * place_id in clear. reportSDKInit and reportPreloadAd share initReportStatus,
 * isReportSDKInitDone, isPreload and adPlaces, so preloading starts whichever of the two finishes
 * second, provided adPlaces is non-empty.
 */
package com.fl.saas.base.rest;

import android.text.TextUtils;

import com.fl.saas.base.widget.ErrorInfo;
import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.saas.bean.AdPlace;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.saas.bean.PreAdPlace;
import com.fl.saas.common.util.JSONUtil;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.http.NetDataUtils;
import com.fl.saas.config.utils.AesUtils;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.OaidUtils;
import com.fl.saas.config.utils.net.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * @description 请求参数分类，引流，上报
 */
@SuppressWarnings({"unused"})
public class ReportHelper {

    // Routes an event type to its URL builder. The builder is called inside the pool task, so JSON
    // assembly and encryption run off the caller's thread; requestUrl then runs there under the
    // instance lock. A type matching none of the constants falls through the ternary chain to the
    // empty url.
    private synchronized void doRequest(int type, AdSource adSource) {
        if (adSource == null) {
            return;
        }
        // For API-bid ads only the trigger event (DIS_TRIGGER) is reported; every other type
        // returns here before any task is queued.
        if (adSource.isApiBidAd && DIS_TRIGGER != type) {
            return;
        }
        String url = "";
        ThreadPoolManager.getInstance().addTask(() -> requestUrl(type == RES_REQUEST ? getRequestUrl(adSource) :
                (DIS_DISPLAY == type ? getDisplayUrl(adSource) :
                        (RES_RESPONSE == type ? getResponseUrl(adSource) :
                                (RES_CLICK == type ? getClickUrl(adSource) :
                                        (RES_SDK_REQUEST == type ? getSdkRequestUrl(adSource) :
                                                (DIS_TRIGGER == type ? getRequestShowUrl(adSource) :
                                                        (RES_C2S_BIDDING == type ? getRequestC2SBiddingUrl(adSource) : url)))))))
        );
    }

    // Init report states. FAILED lets reportSDKInit run again; ING and FINISH make later calls
    // return immediately.
    private static final int INIT_REP_FAILED = -1;
    private static final int INIT_REP_INIT = 0;
    private static final int INIT_REP_ING = 1;
    private static final int INIT_REP_FINISH = 2;

    // volatile so that another thread reading sInstance outside the lock in getInstance sees a
    // fully constructed object.
    private static volatile ReportHelper sInstance;
    // Filled from the init response with cache-enabled places and handed as a whole to
    // PreloadHelper; it is only appended to, never cleared here.
    private List<PreAdPlace> adPlaces = new ArrayList<>();
    // isReportSDKInitDone flips once the init config has been parsed; isPreload remembers a
    // preload request that arrived before that point.
    private boolean isReportSDKInitDone = false, isPreload = false;
    private int initReportStatus = INIT_REP_INIT;

    // Double-checked locking: the second null check inside the lock stops two threads that both
    // passed the first check from each creating an instance.
    public static ReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (ReportHelper.class) {
                if (sInstance == null) {
                    sInstance = new ReportHelper();
                }
            }
        }
        return sInstance;
    }

    // Builds a flat bid-outcome object. putOpt skips null values, so a null nurl, lurl or price
    // string is left out rather than written as null. On any error the partly filled object is
    // still returned.
    public JSONObject reqBidJson(int adv_id, int is_win, String auction_price, String highest_loss_price, String win_adv_id, String nurl, String lurl, String tagid, long cost_time) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("adv_id", adv_id);
            json.putOpt("is_win", is_win);
            json.putOpt("auction_price", auction_price);
            json.putOpt("highest_loss_price", highest_loss_price);
            json.putOpt("win_adv_id", win_adv_id);
            json.putOpt("nurl", nurl);
            json.putOpt("lurl", lurl);
            json.putOpt("tagid", tagid);
            json.putOpt("cost_time", cost_time);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    // Event type codes. doRequest only compares them for equality, so they just need to be
    // distinct.
    private static final int RES_REQUEST = 0;//广告请求

    public synchronized void reportRequest(AdSource adSource) {
        doRequest(RES_REQUEST, adSource);
    }

    //请求
    private String getRequestUrl(AdSource adSource) {
        // cost_time is the boot-clock time now minus adSource.reqTime. For example, reqTime 1000
        // with getBootTime 1350 sends 350, so reqTime must be taken from the same clock.
        String url = "http://collector.example/log/adv_request?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole payload travels encrypted in "e"; place_id is appended again unencrypted after
        // it.
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }

    private static final int RES_RESPONSE = 5;//广告响应

    public synchronized void reportResponse(AdSource adSource) {
        doRequest(RES_RESPONSE, adSource);
    }

    //响应
    private String getResponseUrl(AdSource adSource) {
        String url = "http://collector.example/log/adv_response?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            // A non-positive price falls back to the floor: price 0 with bidfloor 2.5 sends 2.5.
            json.putOpt("price", adSource.price > 0 ? adSource.price : adSource.bidfloor);//渠道价格
            json.putOpt("time", adSource.responseTime);//响应时间
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }

    private static final int DIS_DISPLAY = 1;//广告展示成功

    public synchronized void reportDisplay(AdSource adSource) {
        doRequest(DIS_DISPLAY, adSource);
    }

    //展示成功 isApiAd为true时需要上传ctype、title、desc
    private String getDisplayUrl(AdSource adSource) {
        String url = "http://collector.example/log/impress?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            json.putOpt("creative_id", adSource.creative_id);//创意id
            json.putOpt("is_cached", adSource.isCacheAd ? 1 : 0);//是否是预加载打开 1表示是，0表示否
            // "price" comes from getAdvPrice, while "adv_price" is the raw channel price with the
            // same bidfloor fallback used elsewhere.
            json.putOpt("price", adSource.getAdvPrice());//加参数的价格
            json.putOpt("adv_price", adSource.price > 0 ? adSource.price : adSource.bidfloor);//渠道价格
            json.putOpt("time", adSource.responseTime);//响应时间
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息

            // Only API ads add the creative's ctype, title and desc to the display report.
            if (adSource.isApiAd) {
                json.putOpt("ctype", adSource.getCtype());
                json.putOpt("title", adSource.getTitle());
                json.putOpt("desc", adSource.getDesc());
            }

            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }

    private static final int RES_CLICK = 2;//广告点击

    public synchronized void reportClick(AdSource adSource) {
        doRequest(RES_CLICK, adSource);
    }

    //点击成功
    private String getClickUrl(AdSource adSource) {
        String url = "http://collector.example/log/click?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            json.putOpt("creative_id", adSource.creative_id);//创意id
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }

    //sdk初始化
    public synchronized void reportSDKInit() {
        // Skips while a report is in flight or has succeeded; INIT and FAILED both proceed.
        if (initReportStatus == INIT_REP_ING || initReportStatus == INIT_REP_FINISH) {
            return;
        }
        // The state is set to ING before the request so that repeat calls return early.
        // OaidUtils.init runs before getSDKInitUrl gathers device info.
        initReportStatus = INIT_REP_ING;
        OaidUtils.init();

        final String url = getSDKInitUrl();
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String msg) {
                // Any success, even an empty body, marks the report finished, so it is never
                // retried afterwards.
                initReportStatus = INIT_REP_FINISH;
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JSONObject parseObj = NetDataUtils.parseResponseNew(msg);
                        if (parseObj != null) {
                            // The app list is stored in DeviceUtil only when the response contains
                            // one; otherwise the previous value stays.
                            JSONArray appList = parseObj.optJSONArray("app_list");
                            if (appList != null) {
                                DeviceUtil.appList = appList;
                            }

                            JSONArray configList = parseObj.optJSONArray("config_list");
                            if (configList != null && configList.length() > 0) {
                                LogcatUtil.d("YdSDK-Preload", "configList:" + configList.length());
                                for (int i = 0; i < configList.length(); i++) {
                                    // Entries with an empty place_id or a position of 0 are
                                    // skipped; the rest are turned into AdPlace through
                                    // ConfigHelper.handleData.
                                    String place_id = configList.optJSONObject(i).optString("place_id");
                                    int position = configList.optJSONObject(i).optInt("position");
                                    if (!TextUtils.isEmpty(place_id) && position != 0) {
                                        JSONObject placeConfig = configList.optJSONObject(i);
                                        AdPlace simpleData = ConfigHelper.getInstance().handleData(placeConfig, "", place_id);
                                        // Only places with caching on and a positive cache_time
                                        // become preload entries.
                                        if (simpleData != null && simpleData.isOpenCache && simpleData.cache_time > 0) {
                                            PreAdPlace preAdPlace = PreAdPlace.create(position, simpleData);
                                            adPlaces.add(preAdPlace);
                                        }
                                    }
                                }
                            }
                            LogcatUtil.d("YdSDK-Preload", "preload adPlaces:" + adPlaces.size());
                            // Marked done before the isPreload check, so a reportPreloadAd call
                            // after this point goes straight to PreloadHelper.
                            isReportSDKInitDone = true;
                            // Covers the case where reportPreloadAd was called before init
                            // finished and only set isPreload.
                            if (isPreload && adPlaces != null && adPlaces.size() > 0) {
                                PreloadHelper.getInstance().requestPreloadAd(adPlaces);
                            }

                            JSONArray imgUrlList = parseObj.optJSONArray("img_url_list");
                            if (imgUrlList != null) {
                                // Image URLs are copied into a String list on a pool thread and
                                // passed to PreResManager.handleDownload under the "RainRed" key.
                                ThreadPoolManager.getInstance().addTask(() -> {
                                    List<String> imgUrll = new ArrayList<>();
                                    for (int i = 0; i < imgUrlList.length(); i++) {
                                        imgUrll.add(imgUrlList.optString(i));
                                    }
                                    PreResManager.handleDownload("RainRed", imgUrll);
                                });
                            }

                            JSONArray idList = parseObj.optJSONArray("adv_id_list");
                            // The converter maps non-string entries of adv_id_list to null;
                            // strings pass through unchanged.
                            DeviceUtil.setMaterialAdv(JSONUtil.jsonArrayToList(idList, object -> {
                                if (object instanceof String) {
                                    return (String) object;
                                }
                                return null;
                            }));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-Preload", "上报失败:" + e.toString());
                // FAILED lets a later reportSDKInit call send the init report again.
                initReportStatus = INIT_REP_FAILED;
            }

            @Override
            public void onJump(String jumpUrl) {
            }
        });
    }

    // Starts the preload immediately only if init has finished and produced places. Otherwise it
    // sets isPreload so that the init success handler starts the preload later.
    public synchronized void reportPreloadAd() {
        LogcatUtil.d("YdSDk-Preload", "reportPreloadAd");
        if (isReportSDKInitDone && adPlaces != null && adPlaces.size() > 0) {
            PreloadHelper.getInstance().requestPreloadAd(adPlaces);
        } else {
            isPreload = true;
        }
    }

    // The trigger event is the only type doRequest still sends for API-bid ads.
    private static final int DIS_TRIGGER = 9;//广告展示请求

    public synchronized void reportRequestShow(AdSource adSource) {
        doRequest(DIS_TRIGGER, adSource);
    }

    //展示请求
    private String getRequestShowUrl(AdSource adSource) {
        String url = "http://collector.example/log/trigger_impress?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            // Uses the same price-or-bidfloor rule as the response report.
            json.putOpt("price", adSource.price > 0 ? adSource.price : adSource.bidfloor);//渠道价格
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (Throwable e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }


    // C2S bidding report; its payload matches the trigger report and goes to the bid_response
    // endpoint.
    private static final int RES_C2S_BIDDING = 10;//sdk bidding请求

    public synchronized void reportC2SBiddingAd(AdSource adSource) {
        doRequest(RES_C2S_BIDDING, adSource);
    }

    //c2s竞价请求
    private String getRequestC2SBiddingUrl(AdSource adSource) {
        String url = "http://collector.example/log/bid_response?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            json.putOpt("price", adSource.price > 0 ? adSource.price : adSource.bidfloor);//渠道价格
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("cost_time", DeviceUtil.getBootTime() - adSource.reqTime);//耗时
        } catch (Throwable e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }


    private static final int RES_SDK_REQUEST = 8;//sdk流量打点

    public synchronized void reportRequestAd(AdSource adSource) {
        doRequest(RES_SDK_REQUEST, adSource);
    }

    //sdk流量打点
    private String getSdkRequestUrl(AdSource adSource) {
        // The traffic report carries no adv_id or tagid, so it describes the placement request as
        // a whole rather than one channel.
        String url = "http://collector.example/log/traffic_request?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("is_proload", adSource.getPreLoadStr());//是否预加载
            // Unlike most other reports, cost_time here is the value already stored on adSource
            // rather than a boot-clock difference.
            json.putOpt("cost_time", adSource.cost_time);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }


    // Fire-and-forget GET: the response body is ignored and failures are only logged.
    private synchronized void requestUrl(String url) {
        AdHttpUtils.getInstance().doGet(url, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-doRequest", "上报失败:" + e.toString());
            }

            @Override
            public void onJump(String jumpUrl) {
            }
        });
    }


    /*
     * 错误接口
     * */
    public synchronized void reportFillFail(final String req_id, final String place_id, final String group_id,
                                            final String test_id, List<ErrorInfo> errorList, String trackId, long cost_time) {
        // Nothing is sent for a null or empty error list.
        if (errorList == null || errorList.size() <= 0) {
            return;
        }
        // The URL is built and sent on the caller's thread, since this path does not go through
        // ThreadPoolManager.
        String url = getErrorUrl(req_id, place_id, group_id, test_id, errorList, trackId, cost_time);
        requestUrl(url);
    }

    private String getErrorUrl(String req_id, String place_id, String group_id, String test_id, List<ErrorInfo> errorList, String trackId, long cost_time) {
        String url = "http://collector.example/log/error_response2?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", place_id);//place_id
            json.putOpt("group_id", group_id);//聚合广告组id
            json.putOpt("test_id", test_id);//test_id
            json.putOpt("track_id", trackId);
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            // Each ErrorInfo becomes one element of error_info, in list order.
            JSONArray jsonArray = new JSONArray();
            for (ErrorInfo errorInfo : errorList) {
                JSONObject jo = new JSONObject();
                jo.putOpt("adv_id", errorInfo.adv_id);
                jo.putOpt("tagid", errorInfo.tagid);
                int code = errorInfo.code;
                // Code 20412 is replaced by the entry's errorType before being reported.
                if (code == 20412) {
                    code = errorInfo.errorType;
                }
                try {
                    // For adv_id "1", the number between "reason:" and "message:" is extracted; 7
                    // is the length of "reason:". For example, code 5 with msg "reason: 4011
                    // message: x" reports "5_4011", and a reason of 0 reports plain 5.
                    if ("1".equals(errorInfo.adv_id) && !TextUtils.isEmpty(errorInfo.msg) && errorInfo.msg.contains("reason:") && errorInfo.msg.contains("message:") && errorInfo.msg.indexOf("message:") > errorInfo.msg.indexOf("reason:")) {
                        int reasonIndex = errorInfo.msg.indexOf("reason:");
                        int messageIndex = errorInfo.msg.indexOf("message:");
                        String tencentreason = errorInfo.msg.substring(reasonIndex + 7, messageIndex);
                        int tcRcode = Integer.parseInt(tencentreason.trim());
                        if (tcRcode != 0) {
                            jo.putOpt("code", code + "_" + tcRcode);
                        } else {
                            jo.putOpt("code", code);
                        }
                    } else {
                        jo.putOpt("code", code);
                    }
                } catch (NumberFormatException e) {
                    jo.putOpt("code", code);
                }

                jsonArray.put(jo);
            }
            json.putOpt("error_info", jsonArray);
            json.putOpt("cost_time", cost_time);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Payload and clear place_id are joined the same way as in the per-event reports.
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + place_id;
        return url;
    }

    /*
     * 完整广告接口
     * */
    public synchronized void reportFullAd(AdSource adSource, long respTime) {
        // Builds and sends on a pool thread, like doRequest, but with no API-bid filter.
        ThreadPoolManager.getInstance().addTask(() -> {
            String url = getAdFullUrl(adSource, respTime);
            requestUrl(url);
        });
    }

    private String getAdFullUrl(AdSource adSource, long respTime) {
        String url = "http://collector.example/log/traffic_response?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", adSource.req_id);//id
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("place_id", adSource.place_id);//place_id
            json.putOpt("group_id", adSource.group_id);//聚合广告组id
            json.putOpt("adv_id", adSource.adv_id);//渠道id
            json.putOpt("tagid", adSource.tagid);//tagid
            json.putOpt("test_id", adSource.test_id);//test_id
            json.putOpt("track_id", adSource.track_id);//track_id
            // Price comes from getPrice here, not from the price-or-bidfloor rule used by the
            // other reports.
            json.putOpt("price", adSource.getPrice());
            json.putOpt("time", adSource.responseTime);
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("is_proload", adSource.getPreLoadStr());
            // put rather than putOpt; respTime is a primitive long, so it is always present.
            json.put("traffic_resp_time", respTime);
            // cost_time in this report carries responseTime, not a computed elapsed time.
            json.putOpt("cost_time", adSource.responseTime);//耗时
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString()) + "&place_id=" + adSource.place_id;
        return url;
    }

    /*
     * sdk bidding
     * */
    public synchronized void reportSDKBidding(JSONObject json) {
        // Unlike the GET reports, the encrypted JSON is sent as the POST body and nothing is
        // appended to the URL.
        String url = "http://collector.example/log/s2s_bidding_notice2";

        // The caller's JSON is encrypted as-is, such as an object built by reqBidJson; failures
        // are only logged.
        AdHttpUtils.getInstance().doPost(url, AesUtils.encrypt(json.toString()), new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(Exception e) {
                LogcatUtil.d("YdSDk-doRequest", "s2s上报失败:" + e.toString());
            }

            @Override
            public void onJump(String jumpUrl) {
            }
        });
    }

    private String getSDKBiddingUrl(AdSource adSource) {
        String url = "http://collector.example/log/s2s_bidding_notice?";
        // The bidding URL string itself is encrypted into "e", with no JSON wrapper and no
        // place_id.
        url += "e=" + AesUtils.encrypt(adSource.biddingUrl);
        return url;
    }

    private String getSDKInitUrl() {
        // The init payload has no place or request ids, only version, app and device info and the
        // app-list flag.
        String url = "http://collector.example/log/newInitialization?";
        JSONObject json = new JSONObject();
        try {
            json.putOpt("version", "2.7.9");//sdk版本号
            json.putOpt("app", DeviceUtil.getAppInfo());//应用相关信息
            json.putOpt("device", DeviceUtil.getDeviceInfo());//设备相关信息
            json.putOpt("is_applist", DeviceUtil.isAppList());
            // Custom user fields are included only when DeviceUtil.customMap is non-null, as a
            // nested JSON object.
            if (DeviceUtil.customMap != null) {
                json.putOpt("user_defined", new JSONObject(DeviceUtil.customMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        url += "e=" + AesUtils.encrypt(json.toString());
        return url;
    }
}
