package com.fl.saas.s2s.sdk.helper;

import com.fl.saas.common.rest.AdHttpUtils;
import com.fl.saas.config.http.HttpCallbackStringListener;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.List;

/**
 * Calls the tracking urls an S2S ad carries (impression, click, video progress, bidding notices),
 * filling their macros with the state of the show.
 */
public class CommReportHelper {

    private static CommReportHelper sInstance;

    public static CommReportHelper getInstance() {
        if (sInstance == null) {
            synchronized (CommReportHelper.class) {
                sInstance = new CommReportHelper();
            }
        }
        return sInstance;
    }

    public void report(List<String> urls, AdInfoPoJo ad) {
        if (ad == null) {
            return;
        }
        for (String url : urls) {
            AdHttpUtils.getInstance().doGet(fill(url, ad), new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(Exception e) {
                    LogcatUtil.d("YdSDK-S2S", "track failed:" + e);
                }

                @Override
                public void onJump(String uri) {
                }
            });
        }
    }

    private String fill(String url, AdInfoPoJo ad) {
        return url.replace("__PRICE__", String.valueOf(ad.price))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace("__DOWN_X__", String.valueOf(ad.down_x)).replace("__DOWN_Y__", String.valueOf(ad.down_y))
                .replace("__UP_X__", String.valueOf(ad.up_x)).replace("__UP_Y__", String.valueOf(ad.up_y))
                .replace("__WIDTH__", String.valueOf(ad.realWidth)).replace("__HEIGHT__", String.valueOf(ad.realHeight))
                .replace("__VIDEO_TIME__", String.valueOf(ad.VIDEO_TIME)).replace("__END_TIME__", String.valueOf(ad.END_TIME))
                .replace("__PLAY_SEC__", String.valueOf(ad.PROGRESS_SEC));
    }

    public void reportDisplay(AdInfoPoJo ad, boolean isCache) {
        report(ad.impress_notice_urls, ad);
    }

    public void reportClick(AdInfoPoJo ad) {
        report(ad.click_notice_urls, ad);
    }

    public void reportApiBidSuccess(AdInfoPoJo ad) {
        report(ad.notice_success_urls, ad);
    }

    public void reportApiBidFail(AdInfoPoJo ad) {
        report(ad.notice_failed_urls, ad);
    }

    public void reportVideoStart(AdInfoPoJo ad, int duration) {
        report(ad.video_start_notice_urls, ad);
    }

    public void reportVideoPause(AdInfoPoJo ad) {
        report(ad.video_pause_notice_urls, ad);
    }

    public void reportVideoContinue(AdInfoPoJo ad) {
        report(ad.video_continue_notice_urls, ad);
    }

    public void reportVideoMute(AdInfoPoJo ad) {
        report(ad.video_mute_notice_urls, ad);
    }

    public void reportVideoFirst(AdInfoPoJo ad) {
        report(ad.video_first_quartile_notice_urls, ad);
    }

    public void reportVideomMidpoint(AdInfoPoJo ad) {
        report(ad.video_midpoint_notice_urls, ad);
    }

    public void reportVideoThird(AdInfoPoJo ad) {
        report(ad.video_third_quartile_notice_urls, ad);
    }

    public void reportVideoEnd(AdInfoPoJo ad, int duration) {
        report(ad.playing_end_notice_urls, ad);
    }

    /** The play's summary (its end time and status) to the video view urls. */
    public void reportVideoInfo(AdInfoPoJo ad) {
        report(ad.video_view_urls, ad);
    }
}
