package com.fl.saas.common.saas.bean;

import java.util.ArrayList;
import java.util.List;

/** A placement's config: its waterfall layers, bidding sources, timeouts and cache rules. */
public class AdPlace {

    public int all_time;
    public int cache_time;
    public String group_id;
    public String place_id;
    public String req_id;
    public String test_id;
    public String track_id;
    public int request_num;
    public int timeout;
    public int requestInterval;
    public boolean has_api_bid;
    public int api_timeout;
    public int client_timeout;
    public boolean server_verify;
    public boolean isOpenCache;
    public int enhanceTarget;
    public long cacheValidTime;
    public double floatingRatio;
    public List<Integer> advCacheabledList;
    public boolean isOpenQuickModel;
    public int refresh_num;
    public int bid_notice_type;
    public int impress_freq_hour;
    public int impress_freq_day;
    public int impress_interval;

    public List<AdSource> ad_sources = new ArrayList<>();
    public List<AdSource> bid_ad_sources = new ArrayList<>();
    public List<AdSource> bottom_ad_sources = new ArrayList<>();
    public List<AdSource> c2s_bid_ad_sources = new ArrayList<>();

    /** Cache mode 1: a cached ad is shown first. */
    public boolean isCachedFirst() {
        return isOpenCache && enhanceTarget == 1;
    }

    /** Cache mode 2: a cached ad joins the new request's results and competes by price. */
    public boolean isCachedECPMFirst() {
        return isOpenCache && enhanceTarget == 2;
    }

    /** The placement has server-side (S2S) bidding sources. */
    public boolean isBidding() {
        return bid_ad_sources != null && !bid_ad_sources.isEmpty();
    }
}
