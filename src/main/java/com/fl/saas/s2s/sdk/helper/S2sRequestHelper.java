/*
 * Builds an encrypted JSON ad request, posts it, and turns the JSON response into a list of
 * AdInfoPoJo for an OnYqAdListener. requestAd uses adSource.isApiBidAd to choose both the endpoint
 * and the request body builder, then encrypts the body and posts it. On success, analyzeResponse
 * decodes the reply and applies response-level settings to every ad; getAdInfoPojo maps each
 * single ad entry. The AdSource passed in is shared state: parsing writes adv_id, price, bidfloor,
 * titles and a priority strategy back into it before the listener is called.
 */
package com.fl.saas.s2s.sdk.helper;

import android.text.TextUtils;

import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.common.saas.bean.AdSource;
import com.fl.saas.common.util.Check;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.http.NetDataUtils;
import com.fl.saas.config.utils.AesUtils;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * S2S(Server to Server)协议广告请求帮助类，通过此类主要用来请求广告信息数据。
 */
public class S2sRequestHelper {
    /**
     * Protocol version string, sent as the "version" field in both request bodies.
     */
    private static final String VERSION = "2.7.9";
    /**
     * Volatile so that other threads in the double-checked lock below never see a reference to a
     * partly built instance.
     */
    private static volatile S2sRequestHelper sInstance;
    
    /**
     * Creates the instance lazily on first use. The helper keeps no per-request state; everything
     * travels through parameters and the shared AdSource.
     */
    public static S2sRequestHelper getInstance() {
        if (null == sInstance) {
            synchronized (S2sRequestHelper.class) {
                // The second check inside the lock makes sure that two threads passing the first
                // check together still create only one instance.
                if (null == sInstance) {
                    sInstance = new S2sRequestHelper();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Builds the body for ordinary (non-bidding) requests, with the slot details nested under
     * "imp". JSONObject.putOpt does nothing when the value is null, so a null req_id simply leaves
     * "id" out of the body.
     */
    private JSONObject requestParam(int adCount, AdSource adSource) {
        JSONObject root = new JSONObject();
        try {
            root.putOpt("id", adSource.req_id); //String // 请求id
            root.putOpt("version", VERSION); //String//	协议版本号
            root.putOpt("imp", getImp(adCount, adSource));//	Object	//	广告位请求信息
            root.putOpt("app", DeviceUtil.getAppInfo()); //Objects	//媒体应用信息
            root.putOpt("device", DeviceUtil.getDeviceInfo());//	Object	//	Device对象包含设备的信息
            // The timeout is sent as the JSON string "5000", not as a number.
            root.putOpt("timeout", "5000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
    
    /**
     * Builds the body for API-bidding requests: it has no "imp" object, but it carries the
     * grouping experiment ids (group_id, test_id, track_id).
     */
    private JSONObject requestBidParam(AdSource adSource) {
        JSONObject root = new JSONObject();
        try {
            root.putOpt("id", adSource.req_id); //String // 请求id
            root.putOpt("version", VERSION); //String//	协议版本号
            // In this body the "place_id" key takes its value from adSource.tagid, whereas getImp
            // sends tagid and place_id as two separate keys.
            root.putOpt("place_id", adSource.tagid);//	广告位编号
            root.putOpt("app", DeviceUtil.getAppInfo()); //Objects	//媒体应用信息
            root.putOpt("device", DeviceUtil.getDeviceInfo());//	Object	//	Device对象包含设备的信息
            //分组实验功能
            root.putOpt("group_id", adSource.group_id);
            root.putOpt("test_id", adSource.test_id);
            root.putOpt("track_id",adSource.track_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }
    
    /**
     * Slot object for ordinary requests. bidfloor is read from the AdSource at call time, and
     * analyzeResponse may already have overwritten it with an earlier API-bidding price.
     */
    private JSONObject getImp(int adCount, AdSource adSource) {
        JSONObject jo = new JSONObject();
        try {
            jo.putOpt("adcount", adCount); //int //广告个数
            jo.putOpt("adv_id", adSource.adv_id); //广告商编号
            jo.putOpt("tagid", adSource.tagid); //广告位编号
            jo.putOpt("place_id", adSource.place_id); //广告位编号
            jo.putOpt("bidfloor", adSource.bidfloor); //底价
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    
    /**
     * 请求广告入口
     *
     * @param adCount            请求广告个数
     * @param adSource           请求广告参数体
     * @param onAdListener 请求广告回调
     */
    public void requestAd(int adCount, final AdSource adSource, final OnYqAdListener onAdListener) {
        // Boot time is captured before sending and copied into each parsed ad as reqTime. It
        // therefore marks when the request started, not when the reply arrived.
        final long reqTime = DeviceUtil.getBootTime();
        String url = "http://api.example:8080/ad/bid";
        // The endpoint here and the body builder below both depend on isApiBidAd, so the two
        // always stay in step.
        if (adSource.isApiBidAd) {
            url = "http://api.example:8080/ad/api_bidding";
        }
        JSONObject paramJo;
        if (adSource.isApiBidAd) {
            paramJo = requestBidParam(adSource);
        } else {
            paramJo = requestParam(adCount, adSource);
        }
        // The whole JSON text is encrypted, so the POST body is ciphertext; analyzeResponse
        // decodes the reply through NetDataUtils.parseResponseNew.
        String param = AesUtils.encrypt(paramJo.toString());
        // The callback captures adSource, onAdListener and reqTime, so the parse step updates the
        // same AdSource the caller passed in.
        AdHttpUtils.getInstance().doPost(url, param, new HttpCallbackStringListener() {
            @Override
            public void onSuccess(String result) {
                analyzeResponse(result, onAdListener, adSource, reqTime);
            }
            
            @Override
            public void onError(Exception e) {
                // Transport failures are logged even when no listener is set. They are reported
                // with code 20403, which sets them apart from the 20401 used for empty or unusable
                // responses.
                LogcatUtil.e(e.getMessage());
                if (onAdListener == null) {
                    return;
                }
                onAdListener.onAdFailed(YdError.create(20403, e.getMessage()));
            }
            
            @Override
            public void onJump(String result) {
            
            }
        });
    }
    
    /**
     * 解析广告信息数据
     *
     * @param result             广告信息数据
     * @param onAdListener 广告事件回调
     */
    private void analyzeResponse(String result, OnYqAdListener onAdListener, AdSource adSource, long reqTime) {
        if (onAdListener == null) {
            return;
        }
        
        // A null or empty body fails at once, without trying to decode it.
        if (TextUtils.isEmpty(result)) {
            onAdListener.onAdFailed(YdError.create(20401, "return null-string response"));
            return;
        }
        
        try {
            // A missing "code" key yields -1 and a failure. Any other value, including a non-zero
            // one, lets parsing continue. If decoding throws, the outer catch reports 20401.
            JSONObject object = NetDataUtils.parseResponseNew(result);
            int ret = object.optInt("code", -1);
            if (ret == -1) {
                onAdListener.onAdFailed(YdError.create(20401, "ret==" + ret));
                return;
            }
            JSONArray adsJa = object.optJSONArray("ads");
            List<AdInfoPoJo> adInfPs = new ArrayList<>();
            
            
            //优先级逻辑：
            // 1. 服务返回adv_id不为空，以服务返回为准；
            // 2. 本地adv_id不为空，以本地为准；
            int adv_id = object.optInt("adv_id", 0);
            // A non-zero adv_id from the server overwrites both adv_id and mAdv_id on the shared
            // AdSource. Zero (also the value when the key is absent) keeps the local ids.
            if (adv_id != 0) {
                adSource.adv_id = adv_id;
                adSource.mAdv_id = adv_id;
            }
            
            //热点类型
            int hotspot_type = object.optInt("hotspot_type");
            // A scale_type of 0, which is also the value when the key is absent, is resolved per
            // ad to adSource.scale_type in the loop below.
            int scale_type = object.optInt("scale_type");
            // Defaults to "S" when absent, so a reply without the key cannot by itself turn on the
            // download dialog decided below.
            String download_sts = object.optString("is_download", "S");
            String hotspot = object.optString("hotspot");
            int prizeSensitivity;
            // For API bidding the reply also carries display settings, each with its own default
            // when absent: sensitivity 50, close button "A", count_down 5, button_size 50.
            // Ordinary requests take sensitivity from the local AdSource instead.
            if (adSource.isApiBidAd) {
                adSource.parseJson(object);
                prizeSensitivity = object.optInt("sensitivity", 50);
                adSource.setCloseButtonShow(object.optString("close_button_type", "A"));
                adSource.count_down = object.optInt("count_down", 5);
                adSource.button_size = object.optInt("button_size", 50);
            } else {
                prizeSensitivity = adSource.sensitivity;
            }
            //模板类型
            int template_type_id = object.optInt("template_type_id");
            //图片左右边距
            int left_right_margin = object.optInt("left_right_margin");
            //图片上下边距
            int top_bottom_margin = object.optInt("top_bottom_margin");
            
            //插屏 借鉴激励
            int rd_type = adSource.rd_type;
            // The interstitial values start from the local AdSource. If the reply lacks
            // "rd_countdown", any other rd_ keys in it are ignored.
            int rd_countdown = adSource.rd_countdown;
            int rd_skip_time = adSource.rd_skip_time;
            int rd_click_time = adSource.rd_click_time;
            int rd_auto_type = adSource.rd_auto_type;
            int rd_auto_time = adSource.rd_auto_time;
            String rd_autoskip_sts = adSource.rd_autoskip_sts;
            //如果返回数据中有此key，表示都要从返回参数中取值
            if (object.has("rd_countdown")) {
                // When "rd_countdown" is present, all seven values switch to the reply, and each
                // missing key gets its own default. For example, a reply holding only
                // rd_countdown=10 gives rd_type 1, rd_skip_time -1, rd_click_time -1, rd_auto_type
                // 2, rd_auto_time 0 and rd_autoskip_sts "S".
                rd_type = object.optInt("rd_type", 1);
                rd_countdown = object.optInt("rd_countdown", 15);
                rd_skip_time = object.optInt("rd_skip_time", -1);
                rd_click_time = object.optInt("rd_click_time", -1);
                rd_auto_type = object.optInt("rd_auto_type", 2);
                rd_auto_time = object.optInt("rd_auto_time", 0);
                rd_autoskip_sts = object.optString("rd_autoskip_sts", "S");
            }

             // 过滤选项
            int display_mask = adSource.display_mask;
            // The reply value replaces the local mask only when the key exists. The default 1
            // applies only when the key is present but not readable as an int.
            if (object.has("display_mask")) {
                display_mask = object.optInt("display_mask", 1);
            }
            // An exception while mapping any single entry drops the whole batch and reports 20401
            // with that exception's message. No partial list is ever delivered.
            try {
                if (adsJa != null && adsJa.length() > 0) {
                    for (int i = 0; i < adsJa.length(); i++) {
                        JSONObject ad = adsJa.optJSONObject(i);
                        adInfPs.add(getAdInfoPojo(ad, reqTime));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onAdListener.onAdFailed(YdError.create(20401, e.getMessage()));
                return;
            }
            // Covers a missing "ads" array, an empty one, and one that mapped to nothing.
            if (adInfPs.size() == 0) {
                onAdListener.onAdFailed(YdError.create(20401, "adInfoList is empty"));
                return;
            }
            // Stamps the response-level settings onto every ad. place_id always comes from the
            // local AdSource; adv_id comes from the reply when non-zero, otherwise from
            // adSource.adv_id.
            for (int i = 0; i < adInfPs.size(); i++) {
                adInfPs.get(i).place_id = adSource.place_id;
                if (adv_id != 0) {
                    adInfPs.get(i).adv_id = adv_id;
                } else {
                    adInfPs.get(i).adv_id = adSource.adv_id;
                }
                adInfPs.get(i).hotspot = hotspot;
                adInfPs.get(i).hotspot_type = hotspot_type;
                // Example: a reply scale_type of 2 is used as is, while 0 or an absent key falls
                // back to adSource.scale_type.
                if (scale_type != 0) {
                    adInfPs.get(i).scale_type = scale_type;
                } else {
                    adInfPs.get(i).scale_type = adSource.scale_type;
                }
                adInfPs.get(i).template_type_id = template_type_id;
                adInfPs.get(i).left_right_margin = left_right_margin;
                adInfPs.get(i).top_bottom_margin = top_bottom_margin;
                adInfPs.get(i).sensitivity = prizeSensitivity;
                adInfPs.get(i).isApiBidAd = adSource.isApiBidAd;
                //是否显示确认下载弹窗
                if (!"S".equals(adSource.is_download) || !"S".equals(download_sts)) {
                    adInfPs.get(i).isShowDownloadDialog = true;
                }
                //插屏 借鉴激励
                adInfPs.get(i).rd_type = rd_type;
                adInfPs.get(i).rd_countdown = rd_countdown;
                adInfPs.get(i).rd_skip_time = rd_skip_time;
                adInfPs.get(i).rd_click_time = rd_click_time;
                adInfPs.get(i).rd_auto_type = rd_auto_type;
                adInfPs.get(i).rd_auto_time = rd_auto_time;
                adInfPs.get(i).rd_autoskip_sts = rd_autoskip_sts;
                adInfPs.get(i).display_mask = display_mask;
            }
            // The first non-null ad supplies ctype, title and description to the AdSource.
            // getAdInfoPojo always attaches a Creative, so reading creative.ctype here does not
            // depend on the reply having a "creative" object.
            AdInfoPoJo adInfoPoJo = Check.findFirstNonNull(adInfPs);
            if (adInfoPoJo != null) {
                adSource.setCtype(adInfoPoJo.creative.ctype);
                adSource.setTitle(adInfoPoJo.title);
                adSource.setDesc(adInfoPoJo.description);
            }
            
            // Only "A" installs the strategy, and the function captures the two floating values
            // read at parse time. With floating_type 1 the value is scaled by a percentage, so 200
            // with floating_value 10 gives 200*110/100 = 220; any other type adds the value
            // instead, so the same input gives 210.
            if (TextUtils.equals(object.optString("priority_race"), "A")) {
                int floating_type = object.optInt("floating_type");
                int floating_value = object.optInt("floating_value");
                adSource.setPriorityStrategy((integer) -> {
                    if (floating_type == 1) {
                        //百分比
                        return integer * (floating_value + 100) / 100;
                    } else {
                        return integer + floating_value;
                    }
                });
                
            }
            //S2S api bidding 返回价格
            adSource.price = adInfPs.get(0).price;
            //S2S api bidding 价格作为底价传出
            if (adInfPs.get(0).price > 0 && adSource.isApiBidAd) {
                // The price comes from index 0 of the list, not from the first non-null ad. In API
                // bidding only a positive price becomes the new bidfloor, and a later ordinary
                // request sends that value through getImp.
                adSource.bidfloor = adInfPs.get(0).price;
            }
            // Called only after every AdSource update above, so the listener sees the updated
            // source together with the list.
            onAdListener.onNativeAdReceived(adInfPs);
        } catch (Exception e) {
            // Any other runtime failure during parsing, such as a null reached while reading the
            // reply, ends up here and is reported as 20401.
            e.printStackTrace();
            onAdListener.onAdFailed(YdError.create(20401, e.getMessage()));
            return;
        }
        
    }
    
    /**
     * Maps one entry of "ads" into an AdInfoPoJo, copying a few creative fields to the top level
     * as well. org.json's optString returns "" for a missing key and optInt returns 0, so absent
     * fields become empty or zero rather than null. The exceptions are advName, which defaults to
     * "广告", and click_value, which defaults to 100.
     */
    private AdInfoPoJo getAdInfoPojo(JSONObject ad, long reqTime) {
    
        AdInfoPoJo infoPoJo = new AdInfoPoJo();
        infoPoJo.reqTime = reqTime;
        infoPoJo.adid = ad.optString("adid");
        infoPoJo.advName = ad.optString("adv_name", "广告");
        infoPoJo.ac_type = ad.optString("ac_type");
        // A missing price becomes 0, and analyzeResponse treats 0 as "no price", leaving bidfloor
        // unchanged.
        infoPoJo.price = ad.optInt("price");
        infoPoJo.click_url = ad.optString("landing_page");
        infoPoJo.deep_url = ad.optString("deeplink_url");
        infoPoJo.download_url = ad.optString("download_url");
        infoPoJo.app_package = ad.optString("app_package");
        infoPoJo.ad_logo = ad.optString("ad_logo");
        infoPoJo.app_name = ad.optString("app_name");
        infoPoJo.advertiser_name = ad.optString("advertiser_name");
        infoPoJo.app_version = ad.optString("app_version");
        infoPoJo.package_size_bytes = ad.optString("package_size_bytes");
        infoPoJo.permissions_url = ad.optString("permissions_url");
        infoPoJo.privacy_agreement = ad.optString("privacy_agreement");
        infoPoJo.permission_list = ad.optJSONArray("permission_list");
        infoPoJo.app_intro_url = ad.optString("app_intro_url");
        infoPoJo.wxAppId = ad.optString("wx_app_id");
        infoPoJo.miniProgramOriginId = ad.optString("wx_mini_pro_id");
        infoPoJo.miniPath = ad.optString("wx_mini_pro_path");
        //视频自动播放模式
        infoPoJo.autoPlayType = ad.optInt("auto_play_type", 0);
        //有效点击率参数
        infoPoJo.click_value = ad.optDouble("click_callback_ratio", 100);

        // Defaults to 0 when absent.
        infoPoJo.draw_type = ad.optInt("draw_type", 0);

        // A Creative is always created and attached, even with no "creative" object, in which case
        // its ctype stays 0.
        JSONObject creativeData = ad.optJSONObject("creative");
        AdInfoPoJo.Creative creative = new AdInfoPoJo.Creative();
        if (creativeData != null) {
            creative.cid = creativeData.optString("cid");
            creative.ctype = creativeData.optInt("ctype");
            creative.title = creativeData.optString("title");
            // Title and desc are copied to the top level too, because analyzeResponse reads
            // infoPoJo.title and infoPoJo.description when it fills the AdSource.
            infoPoJo.title = creativeData.optString("title");
            creative.desc = creativeData.optString("desc");
            infoPoJo.description = creativeData.optString("desc");
            creative.button = creativeData.optString("button");
            creative.brand = creativeData.optString("brand");
        }
        // The video is attached to the creative only when the reply has a "video" object, and its
        // duration and end_url are mirrored into VIDEO_TIME and end_html.
        JSONObject videos = creativeData != null ? creativeData.optJSONObject("video") : null;
        AdInfoPoJo.Video video = new AdInfoPoJo.Video();
        if (videos != null) {
            video.video_url = videos.optString("video_url");
            infoPoJo.video_url = videos.optString("video_url");
            video.width = videos.optInt("width");
            video.height = videos.optInt("height");
            video.duration = videos.optInt("duration");
            infoPoJo.VIDEO_TIME = videos.optInt("duration");
            video.size = videos.optLong("size");
            video.end_url = videos.optString("end_url");
            infoPoJo.end_html = videos.optString("end_url");
            
            // The cover image is optional; without it, video.cover is not assigned here.
            JSONObject cover_j = videos.optJSONObject("cover");
            if (cover_j != null) {
                AdInfoPoJo.Img cover = new AdInfoPoJo.Img();
                cover.url = cover_j.optString("url");
                cover.width = cover_j.optInt("width");
                cover.height = cover_j.optInt("height");
                video.cover = cover;
            }
            creative.video = video;
        }
        // Every image is kept in order in creative.imgs, and an empty list is attached when there
        // are none. Only index 0 is copied to img_url, width and height.
        JSONArray imgs = creativeData != null ? creativeData.optJSONArray("imgs") : null;
        List<AdInfoPoJo.Img> imgsList = new ArrayList<>();
        if (imgs != null) {
            for (int i = 0; i < imgs.length(); i++) {
                JSONObject img_json = imgs.optJSONObject(i);
                // 每张图片单独一个对象
                AdInfoPoJo.Img img = new AdInfoPoJo.Img();
                img.url = img_json.optString("url");
                img.width = img_json.optInt("width");
                img.height = img_json.optInt("height");
                imgsList.add(img);
                // Copies the first image's size and url so views that need one main picture can
                // read them directly.
                if (i == 0) {
                    infoPoJo.img_url = img_json.optString("url");
                    infoPoJo.width = img_json.optInt("width");
                    infoPoJo.height = img_json.optInt("height");
                }
            }
        }
        creative.imgs = imgsList;
        // The icon is attached only when present, and its url is also stored as logo_icon.
        JSONObject icon_j = creativeData != null ? creativeData.optJSONObject("icon") : null;
        AdInfoPoJo.Img icon = new AdInfoPoJo.Img();
        if (icon_j != null) {
            icon.url = icon_j.optString("url");
            icon.width = icon_j.optInt("width");
            icon.height = icon_j.optInt("height");
            creative.icon = icon;
            infoPoJo.logo_icon = icon_j.optString("url");
        }
        // The creative is attached here, after its video, image and icon parts are filled in.
        infoPoJo.creative = creative;
        //至此creative赋值完成
        JSONArray imp_notice_urls = ad.optJSONArray("imp_notice_urls");
        if (imp_notice_urls != null && imp_notice_urls.length() > 0) {
            for (int i = 0; i < imp_notice_urls.length(); i++)
                infoPoJo.impress_notice_urls.add(imp_notice_urls.optString(i));
        }
        JSONArray notice_success_urls = ad.optJSONArray("notice_success_urls");
        if (notice_success_urls != null && notice_success_urls.length() > 0) {
            for (int i = 0; i < notice_success_urls.length(); i++)
                infoPoJo.notice_success_urls.add(notice_success_urls.optString(i));
        }
        JSONArray notice_failed_urls = ad.optJSONArray("notice_failed_urls");
        if (notice_failed_urls != null && notice_failed_urls.length() > 0) {
            for (int i = 0; i < notice_failed_urls.length(); i++)
                infoPoJo.notice_failed_urls.add(notice_failed_urls.optString(i));
        }
        JSONArray click_notice_urls = ad.optJSONArray("click_notice_urls");
        if (click_notice_urls != null && click_notice_urls.length() > 0) {
            for (int i = 0; i < click_notice_urls.length(); i++)
                infoPoJo.click_notice_urls.add(click_notice_urls.optString(i));
        }
        // Several response keys differ from their field names: dpsuccess_notice_urls fills
        // deeplink_notice_urls.
        JSONArray dpsuccess_notice_urls = ad.optJSONArray("dpsuccess_notice_urls");
        if (dpsuccess_notice_urls != null && dpsuccess_notice_urls.length() > 0) {
            for (int i = 0; i < dpsuccess_notice_urls.length(); i++)
                infoPoJo.deeplink_notice_urls.add(dpsuccess_notice_urls.optString(i));
        }
        
        // video_end_notice_urls fills playing_end_notice_urls.
        JSONArray video_end_notice_urls = ad.optJSONArray("video_end_notice_urls");
        if (video_end_notice_urls != null && video_end_notice_urls.length() > 0) {
            for (int i = 0; i < video_end_notice_urls.length(); i++)
                infoPoJo.playing_end_notice_urls.add(video_end_notice_urls.optString(i));
        }
        
        JSONArray download_start_notice_urls = ad.optJSONArray("download_start_notice_urls");
        if (download_start_notice_urls != null && download_start_notice_urls.length() > 0) {
            for (int i = 0; i < download_start_notice_urls.length(); i++)
                infoPoJo.download_start_notice_urls.add(download_start_notice_urls.optString(i));
        }
        
        // download_end_notice_urls fills download_notice_urls, while download_start_notice_urls
        // above keeps its own name.
        JSONArray download_end_notice_urls = ad.optJSONArray("download_end_notice_urls");
        if (download_end_notice_urls != null && download_end_notice_urls.length() > 0) {
            for (int i = 0; i < download_end_notice_urls.length(); i++)
                infoPoJo.download_notice_urls.add(download_end_notice_urls.optString(i));
        }
        
        JSONArray install_start_notice_urls = ad.optJSONArray("install_start_notice_urls");
        if (install_start_notice_urls != null && install_start_notice_urls.length() > 0) {
            for (int i = 0; i < install_start_notice_urls.length(); i++)
                infoPoJo.install_start_notice_urls.add(install_start_notice_urls.optString(i));
        }
        
        JSONArray install_end_notice_urls = ad.optJSONArray("install_end_notice_urls");
        if (install_end_notice_urls != null && install_end_notice_urls.length() > 0) {
            for (int i = 0; i < install_end_notice_urls.length(); i++)
                infoPoJo.install_end_notice_urls.add(install_end_notice_urls.optString(i));
        }
        
        JSONArray open_notice_urls = ad.optJSONArray("open_notice_urls");
        if (open_notice_urls != null && open_notice_urls.length() > 0) {
            for (int i = 0; i < open_notice_urls.length(); i++)
                infoPoJo.open_notice_urls.add(open_notice_urls.optString(i));
        }
        
        JSONArray video_view_urls = ad.optJSONArray("video_view_urls");
        if (video_view_urls != null && video_view_urls.length() > 0) {
            for (int i = 0; i < video_view_urls.length(); i++)
                infoPoJo.video_view_urls.add(video_view_urls.optString(i));
        }
        
        // The response key is "close", and it fills the closes list.
        JSONArray closes = ad.optJSONArray("close");
        if (closes != null && closes.length() > 0) {
            for (int i = 0; i < closes.length(); i++)
                infoPoJo.closes.add(closes.optString(i));
        }
        
        JSONArray video_start_notice_urls = ad.optJSONArray("video_start_notice_urls");
        if (video_start_notice_urls != null && video_start_notice_urls.length() > 0) {
            for (int i = 0; i < video_start_notice_urls.length(); i++)
                infoPoJo.video_start_notice_urls.add(video_start_notice_urls.optString(i));
        }
        
        JSONArray video_pause_notice_urls = ad.optJSONArray("video_pause_notice_urls");
        if (video_pause_notice_urls != null && video_pause_notice_urls.length() > 0) {
            for (int i = 0; i < video_pause_notice_urls.length(); i++)
                infoPoJo.video_pause_notice_urls.add(video_pause_notice_urls.optString(i));
        }
        
        JSONArray video_fullscreen_notice_urls = ad.optJSONArray("video_fullscreen_notice_urls");
        if (video_fullscreen_notice_urls != null && video_fullscreen_notice_urls.length() > 0) {
            for (int i = 0; i < video_fullscreen_notice_urls.length(); i++)
                infoPoJo.video_fullscreen_notice_urls.add(video_fullscreen_notice_urls.optString(i));
        }
        
        JSONArray video_continue_notice_urls = ad.optJSONArray("video_continue_notice_urls");
        if (video_continue_notice_urls != null && video_continue_notice_urls.length() > 0) {
            for (int i = 0; i < video_continue_notice_urls.length(); i++)
                infoPoJo.video_continue_notice_urls.add(video_continue_notice_urls.optString(i));
        }
        
        JSONArray video_skip_notice_urls = ad.optJSONArray("video_skip_notice_urls");
        if (video_skip_notice_urls != null && video_skip_notice_urls.length() > 0) {
            for (int i = 0; i < video_skip_notice_urls.length(); i++)
                infoPoJo.video_skip_notice_urls.add(video_skip_notice_urls.optString(i));
        }
        
        JSONArray video_mute_notice_urls = ad.optJSONArray("video_mute_notice_urls");
        if (video_mute_notice_urls != null && video_mute_notice_urls.length() > 0) {
            for (int i = 0; i < video_mute_notice_urls.length(); i++)
                infoPoJo.video_mute_notice_urls.add(video_mute_notice_urls.optString(i));
        }
        
        // The three quartile lists, first, midpoint and third, are filled separately, in the same
        // way as the lists above.
        JSONArray video_first_quartile_notice_urls = ad.optJSONArray("video_first_quartile_notice_urls");
        if (video_first_quartile_notice_urls != null && video_first_quartile_notice_urls.length() > 0) {
            for (int i = 0; i < video_first_quartile_notice_urls.length(); i++)
                infoPoJo.video_first_quartile_notice_urls.add(video_first_quartile_notice_urls.optString(i));
        }
        
        JSONArray video_midpoint_notice_urls = ad.optJSONArray("video_midpoint_notice_urls");
        if (video_midpoint_notice_urls != null && video_midpoint_notice_urls.length() > 0) {
            for (int i = 0; i < video_midpoint_notice_urls.length(); i++)
                infoPoJo.video_midpoint_notice_urls.add(video_midpoint_notice_urls.optString(i));
        }
        
        JSONArray video_third_quartile_notice_urls = ad.optJSONArray("video_third_quartile_notice_urls");
        if (video_third_quartile_notice_urls != null && video_third_quartile_notice_urls.length() > 0) {
            for (int i = 0; i < video_third_quartile_notice_urls.length(); i++)
                infoPoJo.video_third_quartile_notice_urls.add(video_third_quartile_notice_urls.optString(i));
        }
        
        JSONArray app_installed_notice_urls = ad.optJSONArray("app_installed_notice_urls");
        if (app_installed_notice_urls != null && app_installed_notice_urls.length() > 0) {
            for (int i = 0; i < app_installed_notice_urls.length(); i++)
                infoPoJo.app_installed_notice_urls.add(app_installed_notice_urls.optString(i));
        }
    
        // The deeplink attempt and failure lists sit next to deeplink_notice_urls, which is filled
        // from dpsuccess_notice_urls.
        JSONArray dp_attempt_notice_urls = ad.optJSONArray("dp_attempt_notice_urls");
        if (dp_attempt_notice_urls != null && dp_attempt_notice_urls.length() > 0) {
            for (int i = 0; i < dp_attempt_notice_urls.length(); i++)
                infoPoJo.dp_attempt_notice_urls.add(dp_attempt_notice_urls.optString(i));
        }
        
        JSONArray dpfail_notice_urls = ad.optJSONArray("dpfail_notice_urls");
        if (dpfail_notice_urls != null && dpfail_notice_urls.length() > 0) {
            for (int i = 0; i < dpfail_notice_urls.length(); i++)
                infoPoJo.dpfail_notice_urls.add(dpfail_notice_urls.optString(i));
        }

        // The returned pojo still lacks its response-level settings; analyzeResponse stamps those
        // onto it after the whole batch has been mapped.
        return infoPoJo;
    }
}
