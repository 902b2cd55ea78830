package com.fl.saas.base.rest;

import com.fl.saas.common.saas.bean.PreAdPlace;
import com.fl.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

/** Preloads the ads of the placements the init answer marks. */
public class PreloadHelper {

    private static PreloadHelper sInstance;
    private final List<PreAdPlace> places = new ArrayList<>();

    public static PreloadHelper getInstance() {
        if (sInstance == null) {
            synchronized (PreloadHelper.class) {
                sInstance = new PreloadHelper();
            }
        }
        return sInstance;
    }

    public synchronized void requestPreloadAd(List<PreAdPlace> adPlaces) {
        LogcatUtil.d("YdSDK-Preload", "requestPreloadAd:" + adPlaces.size());
        places.addAll(adPlaces);
    }
}
