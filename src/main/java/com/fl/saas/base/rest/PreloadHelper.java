package com.fl.saas.base.rest;

import com.fl.saas.base.base.AdapterAPI;
import com.fl.saas.base.manager.api.AdapterGenerator;
import com.fl.saas.common.saas.bean.PreAdPlace;
import com.fl.saas.config.exception.YdError;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.List;

/** Preloads the ads of the placements the init answer marks, into the ad cache of their placement. */
public class PreloadHelper {

    private static volatile PreloadHelper sInstance;

    public static PreloadHelper getInstance() {
        if (sInstance == null) {
            synchronized (PreloadHelper.class) {
                if (sInstance == null) {
                    sInstance = new PreloadHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void requestPreloadAd(List<PreAdPlace> adPlaces) {
        for (PreAdPlace place : adPlaces) {
            AdapterGenerator generator = new AdapterGenerator(DeviceUtil.getContext(), new AdapterGenerator.Callback() {
                @Override
                public void onAdReady(AdapterAPI winner) {
                }

                @Override
                public void onAdFailed(YdError error) {
                    LogcatUtil.d("YdSDK-Preload", "preload failed:" + place.adPlace.place_id + " " + error);
                }
            });
            generator.getManager().setKey(place.adPlace.place_id);
            generator.getManager().preloadSdkAd(place.adPlace,
                    () -> LogcatUtil.d("YdSDK-Preload", "preload done:" + place.adPlace.place_id));
        }
    }
}
