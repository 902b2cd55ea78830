package com.gartevik.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gartevik.config.SdkBootstrap;
import com.gartevik.views.CommonAdUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the reward video ads ("motivated") of an answer: one of an SDK the app holds (GDT) loads
 * through GDT's reward video, with that SDK started with the ad's app id, from the slot the ad names;
 * any other fails. A loaded one is kept by ad id until played: play shows it and hands GDT's events
 * to the app's MVideoAdListener.
 */
public class RewardVideoManager {
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed(int resultCode, String resultMsg);
    }

    private static final RewardVideoManager instance = new RewardVideoManager();
    private final Map<String, Video> videos = new HashMap<>();

    public static RewardVideoManager getInstance() {
        return instance;
    }

    public void loadAd(final AdInfo ad, final LoadCallback callback) {
        final String error;
        if (!ad.getSource().endsWith("gdtsdk") || !SdkBootstrap.extraJson.contains("gdtsdk"))
            error = "sdk not integrated: " + ad.getSource();
        else if (!GDTADManager.getInstance().initWith(SdkBootstrap.getAppContext(), ad.getSdkAppId()))
            error = "sdk init failed";
        else
            error = null;
        if (error == null) {
            Video video = new Video(ad.getAdId(), callback);
            video.ad = new RewardVideoAD(SdkBootstrap.getAppContext(), ad.getDspChannelCode(), video);
            video.ad.loadAD();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFailed(-1, error);
            }
        });
    }

    public void play(Activity activity, AdInfo ad, CommonAdUtil.MVideoAdListener listener) {
        Video video = videos.get(ad.getAdId());
        if (video == null)
            return;
        video.listener = listener;
        video.ad.showAD(activity);
    }

    /** One reward video: its load answers the callback, its play the app's listener. */
    private class Video implements RewardVideoADListener {
        private final String adId;
        private final LoadCallback callback;
        private RewardVideoAD ad;
        private CommonAdUtil.MVideoAdListener listener;

        Video(String adId, LoadCallback callback) {
            this.adId = adId;
            this.callback = callback;
        }

        @Override
        public void onADLoad() {
        }

        @Override
        public void onVideoCached() {
            videos.put(adId, this);
            callback.onLoadSuccess();
        }

        @Override
        public void onADShow() {
            if (listener != null) listener.onAdShow(adId);
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward(Map<String, Object> map) {
            if (listener != null) listener.onReward(adId);
        }

        @Override
        public void onADClick() {
            if (listener != null) listener.onAdClick(adId);
        }

        @Override
        public void onVideoComplete() {
            if (listener != null) listener.onVideoComplete(adId);
        }

        @Override
        public void onADClose() {
            if (listener != null) listener.onAdClose(adId);
        }

        @Override
        public void onError(AdError error) {
            if (listener != null) listener.onVideoError(adId);
            else callback.onLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }
    }
}
