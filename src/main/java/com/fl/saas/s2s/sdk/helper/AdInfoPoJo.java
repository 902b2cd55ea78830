package com.fl.saas.s2s.sdk.helper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** One ad of an S2S answer, with the state of its show (touch points, video progress). */
public class AdInfoPoJo {

    public static class Img {
        public String url;
        public int width;
        public int height;
    }

    public static class Video {
        public String video_url;
        public int width;
        public int height;
        public int duration;
        public long size;
        public String end_url;
        public Img cover;
    }

    public static class Creative {
        public String cid;
        public int ctype;
        public String title;
        public String desc;
        public String button;
        public String brand;
        public Video video;
        public List<Img> imgs = new ArrayList<>();
        public Img icon;
    }

    public long reqTime;
    public String adid;
    public String advName;
    public String ac_type;
    public int price;
    public String click_url;
    public String deep_url;
    public String download_url;
    public String app_package;
    public String ad_logo;
    public String app_name;
    public String advertiser_name;
    public String app_version;
    public String package_size_bytes;
    public String permissions_url;
    public String privacy_agreement;
    public JSONArray permission_list;
    public String app_intro_url;
    public String wxAppId;
    public String miniProgramOriginId;
    public String miniPath;
    public int autoPlayType;
    public double click_value;
    public int draw_type;
    public String title;
    public String description;
    public String video_url;
    public String end_html;
    public String img_url;
    public String logo_icon;
    public int width;
    public int height;
    public Creative creative = new Creative();

    public String place_id;
    public int adv_id;
    public String hotspot;
    public int hotspot_type;
    public int scale_type;
    public int template_type_id;
    public int left_right_margin;
    public int top_bottom_margin;
    public int sensitivity;
    public boolean isApiBidAd;
    public boolean isShowDownloadDialog;
    public int rd_type;
    public int rd_countdown;
    public int rd_skip_time;
    public int rd_click_time;
    public int rd_auto_type;
    public int rd_auto_time;
    public String rd_autoskip_sts;
    public int display_mask;

    public final List<String> impress_notice_urls = new ArrayList<>();
    public final List<String> notice_success_urls = new ArrayList<>();
    public final List<String> notice_failed_urls = new ArrayList<>();
    public final List<String> click_notice_urls = new ArrayList<>();
    public final List<String> deeplink_notice_urls = new ArrayList<>();
    public final List<String> playing_end_notice_urls = new ArrayList<>();
    public final List<String> download_start_notice_urls = new ArrayList<>();
    public final List<String> download_notice_urls = new ArrayList<>();
    public final List<String> install_start_notice_urls = new ArrayList<>();
    public final List<String> install_end_notice_urls = new ArrayList<>();
    public final List<String> open_notice_urls = new ArrayList<>();
    public final List<String> video_view_urls = new ArrayList<>();
    public final List<String> closes = new ArrayList<>();
    public final List<String> video_start_notice_urls = new ArrayList<>();
    public final List<String> video_pause_notice_urls = new ArrayList<>();
    public final List<String> video_fullscreen_notice_urls = new ArrayList<>();
    public final List<String> video_continue_notice_urls = new ArrayList<>();
    public final List<String> video_skip_notice_urls = new ArrayList<>();
    public final List<String> video_mute_notice_urls = new ArrayList<>();
    public final List<String> video_first_quartile_notice_urls = new ArrayList<>();
    public final List<String> video_midpoint_notice_urls = new ArrayList<>();
    public final List<String> video_third_quartile_notice_urls = new ArrayList<>();
    public final List<String> app_installed_notice_urls = new ArrayList<>();
    public final List<String> dp_attempt_notice_urls = new ArrayList<>();
    public final List<String> dpfail_notice_urls = new ArrayList<>();

    // state of the show, filled while the ad is on screen
    public int type;
    public int down_x, down_y, up_x, up_y;
    public int abs_down_x, abs_down_y, abs_up_x, abs_up_y;
    public long DOWN_TIME, UP_TIME;
    public float shake_x, shake_y, shake_z;
    public int realWidth, realHeight;
    public long PROGRESS, PROGRESS_SEC;
    public int VIDEO_TIME;
    public int END_TIME;
    public long READY_TIME;
    public int STATUS;
    public int PLAY_LAST_FRAME;

    /** The ad asks for an action area (shake, slide, ...) when its hotspot is on ("A"). */
    public boolean isHotArea() {
        return "A".equals(hotspot);
    }

    public int getHotType() {
        return hotspot_type;
    }

    public int getShakeSpeed() {
        return sensitivity;
    }

    /** auto_play_type 1: the video plays by itself on wifi only. */
    public boolean autoPlayCheckWifi() {
        return autoPlayType == 1;
    }
}
