/*
 * Fetches ads from the remote ad endpoint, turns each JSON ad entry into an AdInfo, and later
 * serves impression, click, load and playback calls by looking ads up again by id. There are two
 * request paths: a native path, which returns one MNativeAdItem to a listener and may first draw a
 * composite bitmap on a background task, and an H5 path, which sends a trimmed JSON result back
 * into a web page through a JavaScript callback. Both requests use key 0 and pass an Object[] tag
 * that onResultWithBody unpacks by position, so the tag layouts and the unpacking must change
 * together. Parsed ads live in two LRU caches keyed by ad id, and every later call depends on the
 * ad having been cached first.
 */
package com.gartevik.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.gartevik.cache.RemoteConfig;
import com.gartevik.config.SdkBootstrap;
import com.gartevik.http.HttpClient;
import com.gartevik.http.HttpRequest;
import com.gartevik.http.ResultListener;
import com.gartevik.utils.CommonUtils;
import com.gartevik.utils.EventBus;
import com.gartevik.utils.FlagHolder;
import com.gartevik.utils.StringUtils;
import com.gartevik.views.CommonAdUtil;
import com.gartevik.views.CommonWebView;
import com.gartevik.views.EventWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the HTTP ResultListener for its own requests, so every ad response comes back through
 * onResultWithBody on this instance.
 */
public class AdController extends CommonAdUtil implements ResultListener  {
	/**
	 * 加载广告
	 * 
	 * @in : adId 广告ID
	 * @in : listener 广告监听
	 * @out : 
	 */
	@Override
	public void requestAd(final String adId, int adWidth, int adHeight, MNativeAdListener listener){
		// The tag {"native", width, height, listener} must match what the native branch of
		// onResultWithBody reads at indexes 0 to 3; key 0 routes the response to that handler.
		HttpRequest httpRequest = new HttpRequest(0, RemoteConfig.getHost() + "/api/wap/ad?isApp=1&pos=" + URLEncoder.encode(adId), HttpRequest.HttpMethod.METHOD_GET, this, new Object[] { "native", adWidth, adHeight, listener });
		httpRequest.addDeviceInfo(true);
		HttpClient.getInstance().enqueue(httpRequest);
	}
	/**
	 * Accepts only a plain or dotted identifier such as "window.onAd" or "$cb"; a string like
	 * "a();b" fails because of the parentheses and semicolon.
	 */
	private static final Pattern JS_CALLBACK_NAME = Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

	/**
	 * Returns false on null, so callers need no separate null check before the pattern match.
	 */
	private static boolean isCallbackName(String callback) {
		return callback != null && JS_CALLBACK_NAME.matcher(callback).matches();
	}

	/**
	 * Pushes a JSON string into the page by evaluating a javascript: URL; it does nothing when the
	 * view is gone or finished, when either argument is empty, or when the callback is not a bare
	 * name, and any load error is swallowed.
	 */
	private void callJs(CommonWebView webview, String callback, String data) {
        if (webview == null || webview.isFinished() || StringUtils.isNotEmpty(callback) == false || StringUtils.isNotEmpty(data) == false)
            return;
        // The callback text is pasted straight into script source, so only names that pass the
        // identifier pattern are allowed through.
        if (!isCallbackName(callback))
            return;
        try {
            // With callback "cb" and data {"resultCode":"0"}, this loads
            // javascript:if(cb){cb({"resultCode":"0"})}, which calls the function only when the
            // name evaluates to something truthy.
            webview.loadUrl(String.format("javascript:if(%s){%s(%s)}", callback, callback, data));
        } catch (Throwable e1) {
        }
    }
    /**
     * Handles the H5 response: reports each "ext" entry as fetched, turns each "ads" entry into a
     * cached AdInfo, and answers the page with {resultCode, ads}. SDK reward ads finish
     * asynchronously, so their answer is sent from the load callbacks. Parse errors are swallowed
     * and no callback is made.
     */
    private void handleAdResponse(String rspStr, CommonWebView webview, String callback, int type, String container, boolean showContinueBtn, String renderTo) {
        try {
            if (StringUtils.isEmpty(rspStr))
                return;
            JSONObject jsonObject = new JSONObject(rspStr);
            // Any resultCode other than "0", including a missing one, ends handling without
            // calling back into the page.
            if ("0".equalsIgnoreCase(jsonObject.optString("resultCode")) == false)
                return;
            // "ext" entries are never shown; each is only turned into an AdInfo and passed to
            // submitFetch.
            JSONArray ext = jsonObject.optJSONArray("ext");
            	jsonObject.remove("ext");

            if (ext != null && ext.length() > 0) {
                for (int i = 0; i < ext.length(); i++) {
                    AdInfo adInfo = new AdInfo();
                    JSONObject jo = ext.getJSONObject(i);
                    adInfo.setAdId(jo.optString("id"));
                    adInfo.setActionParam(jo.optString("ad-hot-action-param"));
                    adInfo.setActionType(jo.optString("ad-hot-action-type"));
                    adInfo.setAdPic(jo.optString("ad_pic"));
                    JSONArray videoUrlArray = jo.optJSONArray("showurl");
                    if (videoUrlArray != null && videoUrlArray.length() > 0) {
                        String[] arr = new String[videoUrlArray.length()];
                        for (int j = 0; j < videoUrlArray.length(); j++) {
                            arr[j] = videoUrlArray.getString(j);
                        }
                        adInfo.setShowUrls(arr);
                    }
                    JSONArray extraUrlArray = jo.optJSONArray("clickurl");
                    if (extraUrlArray != null && extraUrlArray.length() > 0) {
                        String[] arr = new String[extraUrlArray.length()];
                        for (int j = 0; j < extraUrlArray.length(); j++) {
                            arr[j] = extraUrlArray.getString(j);
                        }
                        adInfo.setClickUrls(arr);
                    }
                    adInfo.setCost(jo.optDouble("ad_rate", 0D));
                    // A missing c_interval becomes a random 3000 to 8000 ms delay; for example,
                    // Math.random() = 0.5 gives (3 + 2.5) * 1000 = 5500.
                    adInfo.setStartTime(jo.optLong("c_interval", (long) ((3 + Math.random() * 5) * 1000)));
                    adInfo.setMacro(jo.optInt("isMacro") == 1);
                    AdReportManager.getInstance().submitFetch(adInfo);
                }
            }
            // The page result starts as {resultCode, ads: []} and is filled in only when at least
            // one ad is kept, so the page always receives an "ads" key.
            JSONObject ads = new JSONObject();
            ads.put("resultCode",jsonObject.optString("resultCode"));
            ads.put("ads",new JSONArray());
            JSONArray adsArray = new JSONArray();
            // These locals are final because the reward-load callbacks below capture them; pending
            // holds reward ads still loading, and failed collects the sources of those that
            // failed.
            final List<AdInfo> pending = new ArrayList<>();
            final JSONObject result = ads;
            final JSONArray adsRspArray = adsArray;
            final JSONArray failed = new JSONArray();
            JSONArray ads2 = jsonObject.optJSONArray("ads");
            if (ads2 != null && ads2.length() > 0) {
                boolean sdk = false;
                for (int i = 0; i < ads2.length(); i++) {
                    final AdInfo adInfo = new AdInfo();
                    final JSONObject jo = ads2.getJSONObject(i);
                    adInfo.setAdId(jo.optString("id"));
					adInfo.setActionParam(jo.optString("ad-hot-action-param"));
					// Fields used only by the reporting side are removed from jo as they are read,
					// because jo itself is what goes back to the page.
					jo.remove("ad-hot-action-param");
                    adInfo.setActionType(jo.optString("ad-hot-action-type"));
					jo.remove("ad-hot-action-type");
                    adInfo.setAdPic(jo.optString("ad_pic"));
                    JSONArray videoUrlArray = jo.optJSONArray("ad_pics");
                    if (videoUrlArray != null && videoUrlArray.length() > 0) {
                        String[] arr = new String[videoUrlArray.length()];
                        for (int j = 0; j < videoUrlArray.length(); j++) {
                            arr[j] = videoUrlArray.getString(j);
                        }
                        adInfo.setImageUrls(arr);
                    }
                    adInfo.setMacro(jo.optInt("isMacro") == 1);
					jo.remove("isMacro");
                    JSONArray videoUrlArray2 = jo.optJSONArray("showurl");
					jo.remove("showurl");
                    if (videoUrlArray2 != null && videoUrlArray2.length() > 0) {
                        String[] arr = new String[videoUrlArray2.length()];
                        for (int j = 0; j < videoUrlArray2.length(); j++) {
                            arr[j] = videoUrlArray2.getString(j);
                        }
                        adInfo.setShowUrls(arr);
                    }
                    JSONArray extraUrlArray = jo.optJSONArray("clickurl");
					jo.remove("clickurl");
                    if (extraUrlArray != null && extraUrlArray.length() > 0) {
                        String[] arr = new String[extraUrlArray.length()];
                        for (int j = 0; j < extraUrlArray.length(); j++) {
                            arr[j] = extraUrlArray.getString(j);
                        }
                        adInfo.setClickUrls(arr);
                    }
                    JSONArray htmlUrlArray = jo.optJSONArray("sclickurl");
					jo.remove("sclickurl");
                    if (htmlUrlArray != null && htmlUrlArray.length() > 0) {
                        String[] arr = new String[htmlUrlArray.length()];
                        for (int j = 0; j < htmlUrlArray.length(); j++) {
                            arr[j] = htmlUrlArray.getString(j);
                        }
                        adInfo.setSecondaryClickUrls(arr);
                    }
                    JSONArray creativeUrlArray = jo.optJSONArray("loadurl");
					jo.remove("loadurl");
                    if (creativeUrlArray != null && creativeUrlArray.length() > 0) {
                        String[] arr = new String[creativeUrlArray.length()];
                        for (int j = 0; j < creativeUrlArray.length(); j++) {
                            arr[j] = creativeUrlArray.getString(j);
                        }
                        adInfo.setLoadUrls(arr);
                    }
                    adInfo.setCost(jo.optDouble("ad_rate", 0D));
					jo.remove("ad_rate");
                    adInfo.setStartTime(jo.optLong("c_interval", (long) ((3 + Math.random() * 5) * 1000)));
					jo.remove("c_interval");
                    adInfo.setExpireTime(jo.optLong("mTime", 0));
                    adInfo.setEcpm(jo.optDouble("sRatio", 0));
                    adInfo.setSource(jo.optString("source"));
                    adInfo.setDspChannelCode(jo.optString("dspChannalCode"));
                    adInfo.setSdkAppId(jo.optString("appid"));
                    adInfo.setSdkAppKey(jo.optString("appkey"));
                    adInfo.setExtraParam(jo.optString("extraParam"));
                    jo.remove("extraParam");
                    adInfo.setCategory(jo.optString("adType"));
                    adInfo.setBannerType(jo.optInt("bannerType", 0));
                    adInfo.setSdkCode(jo.optString("sdkCode"));
                    adInfo.setAdType(jo.optInt("isJs", 0));
                    adInfo.setTaskType(jo.optString("taskType"));
                    adInfo.setDuration(jo.optLong("duration", 0));
                    adInfo.setRewardModeRate((float) jo.optDouble("rewardModeRate", 0D));
                    adInfo.setBuyUrlPatterns(jo.optString("buyUrlPatterns"));
                    adInfo.setBackDelay(jo.optInt("backDelay", 0));
                    adInfo.setReserveCoverAd(jo.optString("reserveCoverAd"));
                    // A source ending in "sdk" marks a third-party SDK ad; setting the flag stops
                    // the synchronous reply after the loop.
                    if (StringUtils.isNotEmpty(adInfo.getSource()) && adInfo.getSource().endsWith("sdk")) {
                        sdk = true;
                        // "motivated" ads must load through RewardVideoManager before they are
                        // reported; each one is added to pending before loadAd so an early
                        // callback still finds it there.
                        if ("motivated".equalsIgnoreCase(adInfo.getCategory())) {
                            pending.add(adInfo);
							RewardVideoManager.getInstance().loadAd(adInfo, new RewardVideoManager.LoadCallback() {
								@Override
								public void onLoadSuccess() {
									try {
										final AdInfo ad = adInfo;
										// The page is answered only by whichever callback empties
										// pending, so one reply covers all the reward ads in this
										// response.
										pending.remove(ad);
										cacheAd(ad, type);
										adsRspArray.put(jo);
										if (pending.isEmpty()) {
											result.put("ads", adsRspArray);
											callJs(webview, callback, result.toString());
										}
									} catch (Throwable e) {
									}
								}

								@Override
								public void onLoadFailed(int resultCode, String resultMsg) {
									try {
										final AdInfo ad = adInfo;
										// On failure, the ad's source is recorded so that a reply
										// with no successful ads can name the failed sources in
										// "fas".
										failed.put(ad.getSource());
										pending.remove(ad);
										if (pending.isEmpty()) {
											// If any reward ad loaded, only the successful ones
											// are returned; resultCode "999" appears only when
											// none loaded.
											if (adsRspArray.length() > 0) {
												result.put("ads", adsRspArray);
											} else if (failed.length() > 0) {
												result.put("resultCode", "999");
												result.put("fas", failed);
											}
											callJs(webview, callback, result.toString());
										}
									} catch (Throwable e) {
									}
								}
							});
                        } else {
                            // Non-reward SDK ads are rendered natively by the web view with their
                            // remaining JSON attached, and are cached but not added to the page's
                            // ads array.
                            adInfo.setExtJson(jo);
                            // renderTo "float" selects the floating native renderer; any other
                            // value uses the inline renderer with the continue-button option.
                            if ("float".equalsIgnoreCase(renderTo)) {
								webview.loadFloatNativeAd(adInfo, callback, container);
                            } else {
								webview.loadNativeAd(adInfo, callback, container, showContinueBtn);
                            }
                            cacheAd(adInfo, type);
                        }
                    } else {
                        // A non-SDK ad shown as float is drawn by the web view and is neither
                        // added to the reply nor cached; otherwise its JSON is returned to the
                        // page and cached under the "at" type.
                        if ("float".equalsIgnoreCase(renderTo)) {
							webview.loadFloatNativeAd(adInfo, callback, container);
                        } else {
                            adsRspArray.put(jo);
                            cacheAd(adInfo, type);
                        }
                    }
                }
                if (sdk) // SDK 广告由回调返回结果
                    return;
                if (adsRspArray.length() > 0) {
                    result.put("ads", adsRspArray);
                }
            }
            callJs(webview, callback, result.toString());
        } catch (Throwable e) {
        }
    }

    /**
     * Parses the native response and returns an item for the first ad only; later ads and all
     * "ext" entries are just reported as fetched. Returns null on a non-"0" resultCode, an empty
     * "ads" array or any parse error.
     */
    private MNativeAdItem parseNativeAds(String rspStr) {
        MNativeAdItem nativeAd = null;
        try {
            JSONObject jo1 = new JSONObject(rspStr);
            if ("0".equalsIgnoreCase(jo1.optString("resultCode")) == false)
                return nativeAd;
            JSONArray ads2 = jo1.optJSONArray("ads");
            if (ads2 != null && ads2.length() > 0) {
                for (int i = 0; i < ads2.length(); i++) {
                    AdInfo adInfo = new AdInfo();
                    JSONObject jo = ads2.getJSONObject(i);
                    adInfo.setAdId(jo.optString("id"));
                    adInfo.setActionParam(jo.optString("ad-hot-action-param"));
                    adInfo.setActionType(jo.optString("ad-hot-action-type"));
                    adInfo.setAdPic(jo.optString("ad_pic"));
                    JSONArray videoUrlArray2 = jo.optJSONArray("ad_pics");
                    if (videoUrlArray2 != null && videoUrlArray2.length() > 0) {
                        String[] arr = new String[videoUrlArray2.length()];
                        for (int j = 0; j < videoUrlArray2.length(); j++) {
                            arr[j] = videoUrlArray2.getString(j);
                        }
                        adInfo.setImageUrls(arr);
                    }
                    adInfo.setMacro(jo.optInt("isMacro") == 1);
                    JSONArray videoUrlArray = jo.optJSONArray("showurl");
                    if (videoUrlArray != null && videoUrlArray.length() > 0) {
                        String[] arr = new String[videoUrlArray.length()];
                        for (int j = 0; j < videoUrlArray.length(); j++) {
                            arr[j] = videoUrlArray.getString(j);
                        }
                        adInfo.setShowUrls(arr);
                    }
                    JSONArray extraUrlArray = jo.optJSONArray("clickurl");
                    if (extraUrlArray != null && extraUrlArray.length() > 0) {
                        String[] arr = new String[extraUrlArray.length()];
                        for (int j = 0; j < extraUrlArray.length(); j++) {
                            arr[j] = extraUrlArray.getString(j);
                        }
                        adInfo.setClickUrls(arr);
                    }
                    JSONArray creativeUrlArray = jo.optJSONArray("loadurl");
                    if (creativeUrlArray != null && creativeUrlArray.length() > 0) {
                        String[] arr = new String[creativeUrlArray.length()];
                        for (int j = 0; j < creativeUrlArray.length(); j++) {
                            arr[j] = creativeUrlArray.getString(j);
                        }
                        adInfo.setLoadUrls(arr);
                    }
                    adInfo.setCost(jo.optDouble("ad_rate", 0D));
                    adInfo.setStartTime(jo.optLong("c_interval", (long) ((3 + Math.random() * 5) * 1000)));
                    adInfo.setSource(jo.optString("source"));
                    adInfo.setDspChannelCode(jo.optString("dspChannalCode"));
                    adInfo.setSdkAppId(jo.optString("appid"));
                    adInfo.setSdkAppKey(jo.optString("appkey"));
                    adInfo.setExtraParam(jo.optString("extraParam"));
                    adInfo.setCategory(jo.optString("adType"));
                    adInfo.setBannerType(jo.optInt("bannerType", 0));
                    adInfo.setSdkCode(jo.optString("sdkCode"));
                    adInfo.setAdType(jo.optInt("isJs", 0));
                    adInfo.setBackDelay(jo.optInt("backDelay", 0));
                    adInfo.setExpireTime(jo.optLong("mTime", 0));
                    adInfo.setEcpm(jo.optDouble("sRatio", 0));
                    // Only the first ad becomes the returned item and is cached in the primary
                    // cache (flag 0), so show, click and release only work for that one.
                    if (i == 0) {
                        nativeAd = new MNativeAdItem();
                        nativeAd.setAdId(adInfo.getAdId());
                        nativeAd.setAdPic(adInfo.getAdPic());
                        if (adInfo.getImageUrls() != null) {
                            List<String> reA = new ArrayList<String>(adInfo.getImageUrls().length);
                            String[] urls = adInfo.getImageUrls();
                            for (String str : urls) {
                                reA.add(str);
                            }
                            nativeAd.setAdPics(reA);
                        }
                        nativeAd.setAsId(jo.optString("ad_id"));
                        nativeAd.setAdBg(jo.optString("ad_bg"));
                        nativeAd.setAdTitle(jo.optString("text_title"));
                        nativeAd.setAdContent(jo.optString("content"));
                        nativeAd.setAdDesc(jo.optString("desc"));
                        nativeAd.setAdIcon(jo.optString("ad_icon"));
                        // bannerType is read as a string and parsed; a missing or non-numeric
                        // value leaves the item's default in place.
                        try {
                            nativeAd.setBannerType(Integer.parseInt(jo.optString("bannerType")));
                        } catch (Throwable e) {
                        }
                        nativeAd.setSource(adInfo.getSource());
                        nativeAd.setDspChannelCode(adInfo.getDspChannelCode());
                        nativeAd.setAppId(adInfo.getSdkAppId());
                        nativeAd.setAppKey(adInfo.getSdkAppKey());
                        cacheAd(adInfo, 0);
                    } else {
                        AdReportManager.getInstance().submitFetch(adInfo);
                    }
                }
            }
            // "ext" is still processed when "ads" is missing or empty; it only causes fetch
            // reports.
            ads2 = jo1.optJSONArray("ext");
            if (ads2 != null && ads2.length() > 0) {
                for (int i = 0; i < ads2.length(); i++) {
                    AdInfo adInfo = new AdInfo();
                    JSONObject jo = ads2.getJSONObject(i);
                    adInfo.setAdId(jo.optString("id"));
                    adInfo.setActionParam(jo.optString("ad-hot-action-param"));
                    adInfo.setActionType(jo.optString("ad-hot-action-type"));
                    adInfo.setAdPic(jo.optString("ad_pic"));
                    JSONArray videoUrlArray = jo.optJSONArray("showurl");
                    if (videoUrlArray != null && videoUrlArray.length() > 0) {
                        String[] arr = new String[videoUrlArray.length()];
                        for (int j = 0; j < videoUrlArray.length(); j++) {
                            arr[j] = videoUrlArray.getString(j);
                        }
                        adInfo.setShowUrls(arr);
                    }
                    JSONArray extraUrlArray = jo.optJSONArray("clickurl");
                    if (extraUrlArray != null && extraUrlArray.length() > 0) {
                        String[] arr = new String[extraUrlArray.length()];
                        for (int j = 0; j < extraUrlArray.length(); j++) {
                            arr[j] = extraUrlArray.getString(j);
                        }
                        adInfo.setClickUrls(arr);
                    }
                    adInfo.setCost(jo.optDouble("ad_rate", 0D));
                    adInfo.setStartTime(jo.optLong("c_interval", (long) ((3 + Math.random() * 5) * 1000)));
                    adInfo.setMacro(jo.optInt("isMacro") == 1);
                    AdReportManager.getInstance().submitFetch(adInfo);
                }
            }
        } catch (Throwable e) {
        }
        return nativeAd;
    }
    /**
    * 显示广告
    * 
    * @in : adId 广告ID
    * @out : 
    */
    @Override
    public void show(String adId) {
        // Looks in the primary cache first and then the secondary one; an ad that was never cached
        // or has been evicted is ignored.
        AdInfo adInfo = getAd(adId);
        if (adInfo == null || adInfo.getShowUrls() == null)
            return;
        
        // Impressions are reported here only for non-SDK ads; an empty source also counts as
        // non-SDK.
        if (StringUtils.isEmpty(adInfo.getSource()) || adInfo.getSource().endsWith("sdk") == false) {
            AdReportManager.getInstance().reportShow(adInfo);
        }
    }
    /**
    * 点击动作
    * 
    * @in : activity 广告展示视图所使用的最顶部的窗口
    * @in : adId 广告ID
    * @in : l 广告点击监听
    * @out : 
    */
	@Override
	public void click(Activity activity, final String adId, int adWidth, int adHeight, int showX, int showY, final MNativeAdClickListener l) {
		// Native click path: the reported size and touch point are recorded on the cached AdInfo
		// before the click is reported and its action is run.
		final AdInfo adInfo = getAd(adId);
        if (adInfo == null)
            return;
        // Clicks on SDK ads return early, with no report, no action and no listener call.
        if (StringUtils.isNotEmpty(adInfo.getSource()) && adInfo.getSource().endsWith("sdk")) {
            return;
        }
		adInfo.setClickWidth(adWidth).setClickHeight(adHeight).setDownX(showX).setDownY(showY);
        AdReportManager.getInstance().reportClick(adInfo);
		// The ClickCallback forwards to the caller's listener; onClickWithFlag passes true as the
		// second argument of onAdClicked, and the plain click passes false.
		EventWebView.HandleAdClick(activity, adInfo.getActionType(), adInfo.getActionParam(), adWidth, adHeight, showX, showY, false, new EventWebView.ClickCallback(){
            @Override
            public void onClick() {
                if (l != null)
                    l.onAdClicked(adId, false);
            }
    
            @Override
            public void onApkDown() {
                if (l != null)
                    l.onApkDown(adId);
            }
    
            @Override
            public void onClickWithFlag() {
                if (l != null)
                    l.onAdClicked(adId, true);
            }
        });
	}
	
    @Override
    public void click(final CommonWebView webView, final String adId, int adWidth, int adHeight, final int showX, final int showY, boolean isLast, boolean isEnded) {
        AdInfo adInfo = getAd(adId);
		if (adInfo == null)
			return;
		// The web view is given the ad even for SDK sources, before the source check.
		webView.setAdItem(adInfo);
        if (StringUtils.isNotEmpty(adInfo.getSource()) && adInfo.getSource().endsWith("sdk")) {
        } else {
			// Page coordinates are multiplied by the view scale; with scale 2.0, showX 100 is
			// reported as 200, and the int cast drops any fraction.
			adInfo.setClickWidth((int) (adWidth * webView.getScale())).setClickHeight((int) (adHeight * webView.getScale())).setDownX((int) (showX * webView.getScale())).setDownY((int) (showY * webView.getScale()));
            AdReportManager.getInstance().reportClick(adInfo);
            
			EventWebView.HandleAdClick(webView, adInfo, (int) (adWidth * webView.getScale()), (int) (adHeight * webView.getScale()), (int) (showX * webView.getScale()), (int) (showY * webView.getScale()), isLast, isEnded);
		}
        // Posted for every click on a cached ad, SDK or not.
        EventBus.getInstance().post(new FlagHolder(false));
    }
    /**
    * 加载上报
    * 
    * @in : adId 广告ID
    * @in : status 加载状态
    * @out : 
    */
    @Override
    public void loadReport(String adId, int status) {
        // Load results are reported only for ads that carry load URLs, which only come from the
        // "loadurl" field.
        AdInfo adInfo = getAd(adId);
        if (adInfo == null || adInfo.getLoadUrls() == null)
            return;
        AdReportManager.getInstance().reportLoadResult(adInfo, status);
    }
    /**
    * 展示视频
    * 
    * @in : activity 广告展示视图所使用的最顶部的窗口
    * @in : adId 广告ID
    * @in : listener 广告监听
    * @out : 
    */
	@Override
    public void play(Activity activity, String adId, MVideoAdListener l) {
        // Only SDK-sourced ads are handed to RewardVideoManager; calls for other ads do nothing.
        AdInfo adInfo = getAd(adId);
        if (adInfo == null)
            return;
        if (StringUtils.isNotEmpty(adInfo.getSource()) && adInfo.getSource().endsWith("sdk")) {
            RewardVideoManager.getInstance().play(activity, adInfo, l);
        }
    }
    /**
    * 释放广告
    * 
    * @in : adId 广告ID
    * @out : 
    */
	@Override
	public void release(String adId) {
		// Removes the id from both caches because cacheAd may have stored it in either one.
		adCache.remove(adId);
		secondaryCache.remove(adId);
	}
	/**
     * 拉取H5广告
     *
     * @in : target 广告展示的容器
    */
	@Override
	public void requestAd(CommonWebView target, String param, String callback) {
		// Builds the H5 request from the page's JSON: each key becomes a query parameter, except
		// containerId and showContinueBtn, which are kept locally. If the JSON is invalid, the URL
		// keeps whatever was appended before the error and is still sent.
		StringBuilder urlBuilder = new StringBuilder(RemoteConfig.getHost()).append("/api/wap/ad?isApp=1");
		String value = null;
		String container = null;
		String alg = "webview";
		boolean mCn = false;
		int mType = 0;
		try {
			// jo.keys() sets the order of query parameters; values are read as strings, so numbers
			// and booleans arrive in their text form.
			JSONObject jo = new JSONObject(param);
			Iterator<String> iterator = jo.keys();
			String key = null;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = jo.optString(key);
				if ("containerId".equalsIgnoreCase(key)) {
					container = value;
					continue;
				} else if ("showContinueBtn".equalsIgnoreCase(key)) {
					// Boolean.parseBoolean does not throw; any text other than a case-insensitive
					// "true" yields false.
					try {
						mCn = Boolean.parseBoolean(value);
					} catch (Throwable e) {
					}
					continue;
				} else if ("refer".equalsIgnoreCase(key) && StringUtils.isEmpty(value)) {
					value = "SDK_NO_REFER";
				} else if ("at".equalsIgnoreCase(key)) {
					try {
						mType = Integer.parseInt(value);
					} catch (Exception e) {// ignored
					}
                } else if ("renderTo".equalsIgnoreCase(key)) {
                    alg = value;
				}
				// "at" and "renderTo" are still sent to the server after being read; the
				// one-argument encode uses the platform default charset.
				value = URLEncoder.encode(value);
				urlBuilder.append("&").append(key).append("=").append(value);
			}
		} catch (Throwable e) {
		}
		// The tag layout {"h5", -1, -1, view, callback, at, container, showContinueBtn, renderTo}
		// is what the H5 branch of onResultWithBody reads at indexes 0 to 8.
		HttpRequest httpRequest = new HttpRequest(0, urlBuilder.toString(), HttpRequest.HttpMethod.METHOD_GET, this, new Object[] { "h5", -1, -1, target, callback, mType, container, mCn, alg });
		// Device info is added only when "at" is 0, which includes a missing or unparseable "at".
		httpRequest.addDeviceInfo(mType == 0);
		// Reuses the web view's user agent so the request identifies itself the way the page does.
		if (StringUtils.isNotEmpty(target.getUA())) {
			httpRequest.addHeader("User-Agent", target.getUA());
		}
		if (target.isX5CoreLoaded())
			httpRequest.addHeader("info-x5", "1");
		HttpClient.getInstance().enqueue(httpRequest);
	}
    @Override
    public void onResult(int key, int statusCode, int messageWhat, Object extra) {
    }

    @Override
    public void onResultWithBody(int key, int statusCode, Object rsp, Object extra) {
		// Key 0 is the only key these requests use; responses with any other key are ignored.
		if (key == 0) {
            Object[] tag = (Object[]) extra;
            boolean isH5 = "h5".equalsIgnoreCase((String) tag[0]);
            int asWidth = (int) tag[1];
            int asHeight = (int) tag[2];
			// A non-200 H5 response gets no reply at all, so the page callback is never called.
			if (isH5) {
                if (statusCode == 200)
                    handleAdResponse((String) rsp, (CommonWebView) tag[3], (String) tag[4], (int) tag[5], (String) tag[6], (boolean) tag[7], (String) tag[8]);
            } else {
				MNativeAdListener l = (MNativeAdListener)tag[3];
				MNativeAdItem nativeAd = null;
                // A non-200 native response leaves nativeAd null, and the listener is still
                // called, with null.
                if (statusCode == 200)
                    nativeAd = parseNativeAds((String) rsp);
				if (l != null) {
					// Items without a background image are delivered right away; those with one go
					// to ComposeTask for compositing first.
					if (nativeAd == null || StringUtils.isNotEmpty(nativeAd.getAdBg()) == false)
						l.onComplete(nativeAd);
					else {
						new ComposeTask().execute(nativeAd, asWidth, asHeight, l);
					}
				}
			}
		}
    }
    /**
     * 获取广告
     *
     * @in : adId 广告ID
     * @out :
    */
    public AdInfo getAd(String adId) {
        // The primary cache wins when the same id exists in both.
        AdInfo adInfo = adCache.get(adId);
        return adInfo == null ? secondaryCache.get(adId) : adInfo;
    }

    /**
     * 保存广告
     *
     * @in : adInfo 广告信息
     * @in : cacheFlag 存储类型 0-主缓存 大于0-第二缓存
     * @out :
    */
    public void cacheAd(AdInfo adInfo, int cacheFlag) {
        (cacheFlag > 0 ? secondaryCache : adCache).put(adInfo.getAdId(), adInfo);
    }

    /**
     * Builds a composite bitmap off the main thread: it loads or downloads the ad picture and
     * background into the file cache, draws the background, a centred title and the scaled
     * picture, and then hands the item to the listener on the main thread.
     */
    private static class ComposeTask extends android.os.AsyncTask<Object, Integer, Object> {
		@Override
		protected Object doInBackground(Object[] args) {
			MNativeAdItem mNativeAd = (MNativeAdItem)args[0];
			int asWith = (int)args[1];
			int asHeight = (int)args[2];
			MNativeAdListener listener = (MNativeAdListener)args[3];
			Bitmap adPicBmp = null;
			Bitmap adBgBmp = null;
			// Tries the on-disk cache first; the download succeeds only when HttpClient returns
			// the same path the file was tagged with.
			String adPicPath = SdkBootstrap.getCacheFilePath(mNativeAd.getAdPic());
			adPicBmp = CommonUtils.decodeSampledBitmap(adPicPath, -1, -1);
			if (adPicBmp == null) {
				HttpRequest httpRequest = new HttpRequest(mNativeAd.getAdPic(), null);
				httpRequest.setTag(adPicPath);
				if (adPicPath.equalsIgnoreCase(HttpClient.getInstance().download(httpRequest))) {
					adPicBmp = CommonUtils.decodeSampledBitmap(adPicPath, -1, -1);
				}
			}
			// The background is loaded only when present, though the caller only starts this task
			// when adBg is not empty.
			if (StringUtils.isNotEmpty(mNativeAd.getAdBg())) {
				String adBgPath = SdkBootstrap.getCacheFilePath(mNativeAd.getAdBg());
				adBgBmp = CommonUtils.decodeSampledBitmap(adBgPath, -1, -1);
				if (adBgBmp == null) {
					HttpRequest httpRequest = new HttpRequest(mNativeAd.getAdBg(), null);
					httpRequest.setTag(adBgPath);
					if (adBgPath.equalsIgnoreCase(HttpClient.getInstance().download(httpRequest))) {
						adBgBmp = CommonUtils.decodeSampledBitmap(adBgPath, -1, -1);
					}
				}
			}
			// Compositing needs both bitmaps; if either is missing or drawing throws, the item is
			// returned without a bitmap.
			if (adBgBmp != null && adPicBmp != null) {
				try {
					// A non-positive requested size falls back to the screen size, so -1 values
					// give a full-screen bitmap.
					int width = asWith > 0 ? asWith : CommonUtils.getScreenWidth(SdkBootstrap.getAppContext());
					int height = asHeight > 0 ? asHeight : CommonUtils.getScreenHeight(SdkBootstrap.getAppContext());
					// RGB_565 stores no alpha channel, so the composite is fully opaque.
					Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bmp);
					// The background is stretched to fill the whole canvas, ignoring its aspect
					// ratio.
					canvas.drawBitmap(adBgBmp, new Rect(0, 0, adBgBmp.getWidth(), adBgBmp.getHeight()), new Rect(0, 0, width, height), null);
					// Offsets scale with the canvas: 1080x1920 gives top 580 and left 70, while
					// 720x1280 gives top 386 and left 46 after integer division.
					int top = 580 * height / 1920;
					int left = 70 * width / 1080;
					if (StringUtils.isNotEmpty(mNativeAd.getAdTitle())) {
						Paint textPaint = new TextPaint();
						textPaint.setTextSize(CommonUtils.dpToPx(16));
						// The title is cut with an ellipsis to the width between the side margins,
						// which is 940 px on a 1080-wide canvas.
						String adTitle = TextUtils.ellipsize(mNativeAd.getAdTitle(), (TextPaint)textPaint, width - 2 * left, TextUtils.TruncateAt.END).toString();
						textPaint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(adTitle, width / 2, top, textPaint);
						// Moves the picture 24 dp down so it sits below the title's baseline;
						// without a title it starts at the base offset.
						top += CommonUtils.dpToPx(24);
					}
					// The picture is scaled evenly to fill the inner width; a 470 px-wide picture
					// on a 1080 canvas gets scale 940 / 470 = 2.0, and its height may run past the
					// bottom edge.
					float scale = (float)(width - 2 * left) / (float)adPicBmp.getWidth();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					matrix.postTranslate(left, top);
					canvas.drawBitmap(adPicBmp, matrix, null);
					mNativeAd.setAdBmp(bmp);
					// adBg is cleared on both the success and failure paths, so the listener never
					// gets a background URL from this task.
					mNativeAd.setAdBg(null);
					return new Object[]{mNativeAd, listener};
				} catch (Throwable e) {
				}
			}
			mNativeAd.setAdBg(null);
			return new Object[]{mNativeAd, listener};
		}
		
		/**
		 * Runs on the main thread and unpacks the {item, listener} pair built by doInBackground.
		 */
		@Override
		protected void onPostExecute(Object result) {
			MNativeAdItem mNativeAd = (MNativeAdItem)((Object[])result)[0];
			MNativeAdListener listener = (MNativeAdListener)((Object[])result)[1];
			if (listener != null)
				listener.onComplete(mNativeAd);
		}
	}
	/**
	 * Each cache holds at most 100 ads and evicts the least recently used one; cacheAd picks
	 * primary for flag 0 and secondary for flags above 0.
	 */
	private LruCache<String, AdInfo> adCache = new LruCache<String, AdInfo>(100);
	private LruCache<String, AdInfo> secondaryCache = new LruCache<String, AdInfo>(100);
}
