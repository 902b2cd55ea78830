package com.fl.saas.api.mixNative;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

/** What a native ad shows: texts, image urls, and its media view for a video ad. */
public class NativeMaterial {

    private final String title;
    private final String description;
    private final String iconUrl;
    private final String mainImageUrl;
    private final List<String> imageUrlList;
    private final String callToAction;
    private final String videoUrl;
    private final int videoDuration;
    private final View adMediaView;
    private final Bitmap adLogo;

    public NativeMaterial(String title, String description, String iconUrl, String mainImageUrl, List<String> imageUrlList,
                          String callToAction, String videoUrl, int videoDuration, View adMediaView, Bitmap adLogo) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.imageUrlList = imageUrlList;
        this.callToAction = callToAction;
        this.videoUrl = videoUrl;
        this.videoDuration = videoDuration;
        this.adMediaView = adMediaView;
        this.adLogo = adLogo;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** Seconds. */
    public int getVideoDuration() {
        return videoDuration;
    }

    /** The view that plays a video ad; null for a picture ad. */
    public View getAdMediaView() {
        return adMediaView;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }
}
