package com.fl.saas.videocache;

import android.content.Context;

/**
 * The url the player opens for a video. This build has no local caching proxy, so it is the
 * video's own url and the player streams it.
 */
public class VideoProxyHelper {

    private static VideoProxyHelper sInstance;

    public static VideoProxyHelper getInstance() {
        if (sInstance == null) {
            synchronized (VideoProxyHelper.class) {
                sInstance = new VideoProxyHelper();
            }
        }
        return sInstance;
    }

    public String getProxyUrl(Context context, VideoPreLoadModel model) {
        return model.url;
    }
}
