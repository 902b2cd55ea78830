package com.gartevik.ad;

import android.os.Handler;
import android.os.Looper;

import com.gartevik.config.SdkBootstrap;
import com.gartevik.utils.StringUtils;
import com.qq.e.comm.managers.GDTADManager;

/**
 * Readies the reward video ads ("motivated") of an answer: one of an SDK the app holds (GDT) loads
 * when that SDK starts with the ad's app id and the ad names its slot; any other fails.
 */
public class RewardVideoManager {
    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed(int resultCode, String resultMsg);
    }

    private static final RewardVideoManager instance = new RewardVideoManager();

    public static RewardVideoManager getInstance() {
        return instance;
    }

    public void loadAd(final AdInfo ad, final LoadCallback callback) {
        final String error;
        if (!ad.getGroupId().endsWith("gdtsdk") || !SdkBootstrap.extraJson.contains("gdtsdk"))
            error = "sdk not integrated: " + ad.getGroupId();
        else if (!GDTADManager.getInstance().initWith(SdkBootstrap.getAppContext(), ad.getChannel()))
            error = "sdk init failed";
        else if (StringUtils.isEmpty(ad.getLandingUrl()))
            error = "no slot";
        else
            error = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callback.onLoadSuccess();
                else callback.onLoadFailed(-1, error);
            }
        });
    }
}
