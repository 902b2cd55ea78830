/* Stand-in for Qumeng's com.qumeng.advlib.core.IMultiAdObject: a loaded ad: its creative, views, event binding and listeners. */
package com.qumeng.advlib.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface IMultiAdObject {

    interface ADStateListener {
        void onAdEvent(int type, Bundle extraInfo);
    }

    interface ADEventListener {
        void onAdFailed(String msg);

        void onADExposed();

        void onAdClick();
    }

    interface MediaStateListener {
        void onReplayButtonClicked();
    }

    AppInformation getAppInformation();

    /** Width and height of the image or video. */
    Pair<Integer, Integer> getMediaSize();

    /** 1-3 images, 4 and 9 video. */
    int getMaterialType();

    View getVideoView(Context context);

    View getTwistView(Context context);

    void setADStateListener(ADStateListener listener);

    void setOnMediaStateListener(MediaStateListener listener);

    void setDownloadListener(DownloadListener listener);

    /** Renders the ad itself into the container and binds its events there. */
    void bindView(ViewGroup container, ADEventListener listener);

    void bindEvent(ViewGroup adView, List<View> clickViews, ADEventListener listener);

    void bindEvent(ViewGroup adView, List<View> clickViews, List<View> creativeViews, ADEventListener listener);

    String getTitle();

    String getDesc();

    List<String> getImageUrls();

    String getAppLogoUrl();

    String getQMLogo();

    String getAppName();

    /** 1 open a page, 2 download an app. */
    int getInteractionType();

    long getVideoDuration();

    void destroy();
}
