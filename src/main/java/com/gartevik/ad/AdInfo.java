package com.gartevik.ad;

import com.gartevik.utils.StringUtils;

import org.json.JSONObject;

import java.util.Locale;

public class AdInfo {

    private String adId;
    private String title;
    private String subTitle;
    private int adType;
    private String channel;

    private String groupId;
    private String[] creativeUrls;
    private String[] imageUrls;
    private String[] videoUrls;
    private String[] htmlUrls;
    private String[] sourceIds;
    private String tag;

    private int width;
    private int height;
    private String iconUrl;
    private JSONObject extJson;
    private boolean loaded;
    private boolean pending;
    private boolean closed;
    private Long loadTime;
    private boolean ready;
    private int pageNum;
    private String slotId;
    private String landingUrl;
    private String trackUrl;
    private int sortOrder;

    private double ecpm;
    private int level;
    private int position;

    private String posId;
    private String appId;
    private String appKey;
    private String category;
    private String pkgName;
    private String sceneId;
    private String[] extraUrls;
    private long startTime;
    private boolean cached;

    private double cost;
    private long expireTime;
    private int cacheTtl;
    private int timeoutSec = 30;
    private int maxRetry;
    private double bidFloor;
    private String errorMsg;
    private int priority;
    private double rawPrice;
    private String sourceName;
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

    public String[] getCreativeUrls() {
        return creativeUrls;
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

    public String[] getHtmlUrls() {
        return htmlUrls;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String[] getVideoUrls() {
        return videoUrls;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean getPending() {
        return pending;
    }

    public boolean getClosed() {
        return closed;
    }

    public int getCacheTtl() {
        return cacheTtl;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public double getEcpm() {
        return ecpm;
    }

    public boolean getCached() {
        return cached;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setExtJson(JSONObject jsonObject) {
        this.extJson = jsonObject;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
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

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setRate(double rate) {
    }

    public void setMode(int mode) {
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setExtraUrls(String[] extraUrls) {
        this.extraUrls = extraUrls;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getPosition() {
        return position;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setTimeoutSec(int timeoutSec) {
        this.timeoutSec = timeoutSec;
    }

    public void setNote(String note) {
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSourceIds(String[] sourceIds) {
        this.sourceIds = sourceIds;
    }

    public AdInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AdInfo setCreativeUrls(String[] creativeUrls) {
        this.creativeUrls = creativeUrls;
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

    public String getSlotId() {
        return slotId;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setHtmlUrls(String[] htmlUrls) {
        this.htmlUrls = htmlUrls;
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

    public void setVideoUrls(String[] videoUrls) {
        this.videoUrls = videoUrls;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public double getCost() {
        return cost;
    }

    public AdInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public void setFlag(int flag) {
    }

    public AdInfo setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean getReady() {
        return ready;
    }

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

    public String getChannel() {
        return channel;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setLevelHint(int levelHint) {
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public AdInfo setCacheTtl(int cacheTtl) {
        this.cacheTtl = cacheTtl;
        return this;
    }

    public AdInfo setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
        return this;
    }

    public String getSceneId() {
        return sceneId;
    }

    public long getStartTime() {
        return startTime;
    }

    public AdInfo setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public AdInfo setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String[] getExtraUrls() {
        return extraUrls;
    }

    public Long getLoadTime() {
        return loadTime;
    }

    public void setDebugInfo(String debugInfo) {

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

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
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

    public AdInfo setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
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

    public int getPriority() {
        return priority;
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
