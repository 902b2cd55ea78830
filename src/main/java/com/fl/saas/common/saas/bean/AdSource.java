package com.fl.saas.common.saas.bean;

import androidx.arch.core.util.Function;

import org.json.JSONObject;

/** One ad source of a placement's config: a network's slot with its floor, and its load state. */
public class AdSource {

    public int adv_id;
    public int mAdv_id;
    public String app_id;
    public String app_key;
    public String slot_id;
    public int bidfloor;
    public String bidfloor_filter_sts;
    public String tagid;
    public String mTagid;
    public int price;
    public String skip;
    public String is_download = "S";
    public int count_down;
    public int button_size;
    public int sensitivity;
    public int sequence;
    public String advName;
    public String req_id;
    public String group_id;
    public String place_id;
    public String test_id;
    public String track_id;
    public String customClassName;
    public String customParameJson;
    public boolean isPreload;
    public long cost_time;
    public String buyer_id;
    public String sdk_info;
    public String opensdk_ver;
    public int adSizeW;
    public int adSizeH;

    // the extra settings of parseJson
    public int rd_type = 1;
    public int rd_countdown = 15;
    public int rd_skip_time = -1;
    public int rd_click_time = -1;
    public int rd_auto_type = 2;
    public int rd_auto_time;
    public String rd_autoskip_sts = "S";
    public int display_mask = 1;
    public int scale_type;
    public int floating_value;
    private boolean shakeTips;
    private boolean layerSlide;
    private boolean closeButtonShow = true;

    // the load state
    public boolean isApiAd;
    public boolean isApiBidAd;
    public boolean isSDKBidAd;
    public boolean isC2SBidAd;
    public boolean isBottomAd;
    public boolean isCacheAd;
    public boolean isTop;
    public int adHierarchy;
    public int sumNum;
    public int c2sSumNum;
    public int c2sSecondPrice;
    public int c2sSecondAdvId;
    public long reqTime;
    public long responseTime;
    public String creative_id;
    public String nurl;
    public String lurl;
    public String biddingUrl;

    private int ctype;
    private String title;
    private String desc;
    private Function<Integer, Integer> priorityStrategy;

    /** Reads the source's extra settings (reward/interstitial play, filters, action areas). */
    public void parseJson(JSONObject object) {
        rd_type = object.optInt("rd_type", rd_type);
        rd_countdown = object.optInt("rd_countdown", rd_countdown);
        rd_skip_time = object.optInt("rd_skip_time", rd_skip_time);
        rd_click_time = object.optInt("rd_click_time", rd_click_time);
        rd_auto_type = object.optInt("rd_auto_type", rd_auto_type);
        rd_auto_time = object.optInt("rd_auto_time", rd_auto_time);
        rd_autoskip_sts = object.optString("rd_autoskip_sts", rd_autoskip_sts);
        display_mask = object.optInt("display_mask", display_mask);
        scale_type = object.optInt("scale_type", scale_type);
        floating_value = object.optInt("floating_value", floating_value);
        shakeTips = "A".equals(object.optString("shake_tips_sts", shakeTips ? "A" : "S"));
        layerSlide = "A".equals(object.optString("layer_slide_sts", layerSlide ? "A" : "S"));
    }

    public void setCloseButtonShow(String closeButtonType) {
        closeButtonShow = !"S".equals(closeButtonType);
    }

    public boolean needShowShakeTips() {
        return shakeTips;
    }

    public boolean isLayerSlide() {
        return layerSlide;
    }

    public int getPrice() {
        return price > 0 ? price : bidfloor;
    }

    /** The price the source is ranked by in bidding. */
    public int getAdvPrice() {
        return getPrice();
    }

    public String getPreLoadStr() {
        return isPreload ? "1" : "0";
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Function<Integer, Integer> getPriorityStrategy() {
        return priorityStrategy;
    }

    public void setPriorityStrategy(Function<Integer, Integer> priorityStrategy) {
        this.priorityStrategy = priorityStrategy;
    }

    @Override
    public String toString() {
        return "AdSource{adv_id=" + adv_id + ", tagid=" + tagid + ", bidfloor=" + bidfloor + ", price=" + price + "}";
    }
}
