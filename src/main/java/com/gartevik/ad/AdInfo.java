/*
 * Holds the request settings and result of one ad as a plain mutable bean: ids and SDK keys, URL
 * arrays, sizes and touch points, prices, times and status flags. Callers fill it through setters
 * and read it back through getters. Some setters return the instance so they can be chained.
 * AdSdkAdapter reads source, bannerType, sdkAppId and dspChannelCode to choose and set up an SDK
 * request. Identity for equals and hashCode rests only on adId, compared without regard to case.
 */
package com.gartevik.ad;

import com.gartevik.utils.StringUtils;

import org.json.JSONObject;

import java.util.Locale;

public class AdInfo {

    private String adId;
    private String title;
    private String sdkAppKey;
    private int adType;
    private String sdkAppId;

    private String source;
    /**
     * URL arrays are stored and returned by reference without copying, so a caller that edits an
     * array it passed in or got back also changes this ad's data.
     */
    private String[] loadUrls;
    private String[] imageUrls;
    private String[] showUrls;
    private String[] secondaryClickUrls;
    private String[] sourceIds;
    private String tag;

    private int width;
    private int height;
    private String extraParam;
    private JSONObject extJson;
    /**
     * Status flags start false and change only through their setters; nothing here ties them
     * together, so loaded and closed can both be true at once.
     */
    private boolean loaded;
    private boolean pending;
    private boolean closed;
    /**
     * Boxed, so it stays null until setLoadTime runs, unlike startTime and expireTime, which start
     * at 0; unboxing a null from getLoadTime into a long throws NullPointerException.
     */
    private Long loadTime;
    private boolean ready;
    private int clickWidth;
    private String adPic;
    private String dspChannelCode;
    private String sdkCode;
    private int sortOrder;

    /**
     * Prices are plain doubles with no currency handling or rounding; setEcpm, setCost,
     * setBidFloor and setRawPrice store exactly what they get.
     */
    private double ecpm;
    private int level;
    private int bannerType;

    private String posId;
    private String appId;
    private String actionParam;
    private String category;
    private String pkgName;
    private String sceneId;
    private String[] clickUrls;
    private long startTime;
    private boolean macro;

    private double cost;
    private long expireTime;
    /**
     * Stored with no bounds checks; setDownX and setDownY return this, so a touch point can be set
     * in one expression such as ad.setDownX(120).setDownY(340).
     */
    private int downX;
    /**
     * The one field with a non-zero default: 30 until setTimeoutSec replaces it, and zero or
     * negative values are stored as given.
     */
    private int timeoutSec = 30;
    private int clickHeight;
    private double bidFloor;
    private String errorMsg;
    private int downY;
    private double rawPrice;
    private String actionType;
    private String taskType;
    private long duration;
    private float rewardModeRate;
    private String buyUrlPatterns;

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String[] getLoadUrls() {
        return loadUrls;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getPosId() {
        return posId;
    }

    public String getTitle() {
        return title;
    }

    public String[] getSecondaryClickUrls() {
        return secondaryClickUrls;
    }

    public String getSdkCode() {
        return sdkCode;
    }

    public String getAppId() {
        return appId;
    }

    public String[] getShowUrls() {
        return showUrls;
    }

    public String getSource() {
        return source;
    }

    public boolean getPending() {
        return pending;
    }

    public boolean getClosed() {
        return closed;
    }

    public int getDownX() {
        return downX;
    }

    public int getClickWidth() {
        return clickWidth;
    }

    public int getClickHeight() {
        return clickHeight;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public double getEcpm() {
        return ecpm;
    }

    public boolean getMacro() {
        return macro;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setExtJson(JSONObject jsonObject) {
        this.extJson = jsonObject;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    /**
     * AdSdkAdapter takes the native express path when this is 1 and the unified banner path for
     * any other value, including the default 0.
     */
    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getActionType() {
        return actionType;
    }

    public void setRate(double rate) {
    }

    public void setBackDelay(int backDelay) {
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setClickUrls(String[] clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public void setNote(String note) {
    }

    public void setMacro(boolean macro) {
        this.macro = macro;
    }

    public void setSourceIds(String[] sourceIds) {
        this.sourceIds = sourceIds;
    }

    /**
     * Returns this for chaining, as do setLoadUrls, setSdkAppId, setSdkAppKey, setDownX,
     * setDspChannelCode, setClickWidth, setClickHeight and setSource; all other setters return
     * void and end a chain.
     */
    public AdInfo setDownY(int downY) {
        this.downY = downY;
        return this;
    }

    public AdInfo setLoadUrls(String[] loadUrls) {
        this.loadUrls = loadUrls;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public void setRawPrice(double rawPrice) {
        this.rawPrice = rawPrice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getAdPic() {
        return adPic;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAdPic(String adPic) {
        this.adPic = adPic;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setSecondaryClickUrls(String[] secondaryClickUrls) {
        this.secondaryClickUrls = secondaryClickUrls;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AdInfo)) {
            return false;
        }
        AdInfo ad = (AdInfo) obj;
        // Distinct instances are equal only when both ids are non-empty by StringUtils.isEmpty and
        // match ignoring case, e.g. "Ab12" and "aB12"; if either id is empty, only the same
        // instance is equal.
        if (!StringUtils.isEmpty(adId) && !StringUtils.isEmpty(ad.getAdId())) {
            if (adId.equalsIgnoreCase(ad.getAdId()))
                return true;
        }
        return false;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setShowUrls(String[] showUrls) {
        this.showUrls = showUrls;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public double getCost() {
        return cost;
    }

    /**
     * AdSdkAdapter uses this to initialize the SDK manager on SDK 4.250.1120 and later, and passes
     * it to the ad constructors on older versions.
     */
    public AdInfo setSdkAppId(String sdkAppId) {
        this.sdkAppId = sdkAppId;
        return this;
    }

    public void setFlag(int flag) {
    }

    public AdInfo setSdkAppKey(String sdkAppKey) {
        this.sdkAppKey = sdkAppKey;
        return this;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getReady() {
        return ready;
    }

    /**
     * Lowercases with Locale.ROOT so ids that equals matches, such as "Ab12" and "aB12", hash
     * alike; an empty id falls back to the identity hash, in line with equals then accepting only
     * the same instance.
     */
    @Override
    public int hashCode() {
        if (StringUtils.isNotEmpty(adId))
            return adId.toLowerCase(Locale.ROOT).hashCode();
        return super.hashCode();
    }

    public String getTag() {
        return tag;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public void setLevelHint(int levelHint) {
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AdInfo setDownX(int downX) {
        this.downX = downX;
        return this;
    }

    /**
     * AdSdkAdapter passes this to the SDK ad constructors and logs it as cid in every event line.
     */
    public AdInfo setDspChannelCode(String dspChannelCode) {
        this.dspChannelCode = dspChannelCode;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public long getStartTime() {
        return startTime;
    }

    public AdInfo setClickWidth(int clickWidth) {
        this.clickWidth = clickWidth;
        return this;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public AdInfo setClickHeight(int clickHeight) {
        this.clickHeight = clickHeight;
        return this;
    }

    /**
     * Changing the id changes equals and hashCode, so an ad held in a HashSet or as a HashMap key
     * must be removed before this call and added back after it.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public Long getLoadTime() {
        return loadTime;
    }

    public void setReserveCoverAd(String reserveCoverAd) {

    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDspChannelCode() {
        return dspChannelCode;
    }

    public void setSdkCode(String sdkCode) {
        this.sdkCode = sdkCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String[] getSourceIds() {
        return sourceIds;
    }

    public int getTimeoutSec() {
        return timeoutSec;
    }

    public void setRemark(String remark) {

    }

    /**
     * AdSdkAdapter.load ignores any ad whose source does not end with "gdtsdk"; a null source
     * throws there and is reported as a load failure.
     */
    public AdInfo setSource(String source) {
        this.source = source;
        return this;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public boolean getLoaded() {
        return loaded;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public double getRawPrice() {
        return rawPrice;
    }

    public int getDownY() {
        return downY;
    }

    public int getLevel() {
        return level;
    }

    public String getTaskType() {
        return taskType;
    }

    public long getDuration() {
        return duration;
    }

    public float getRewardModeRate() {
        return rewardModeRate;
    }

    public String getBuyUrlPatterns() {
        return buyUrlPatterns;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRewardModeRate(float rewardModeRate) {
        this.rewardModeRate = rewardModeRate;
    }

    public void setBuyUrlPatterns(String buyUrlPatterns) {
        this.buyUrlPatterns = buyUrlPatterns;
    }
}
