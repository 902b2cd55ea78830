/*
 * Stand-in for TopOn's com.anythink.nativead.unitgroup.api.CustomNativeAd: the native ad a custom
 * adapter hands over; NativeAd renders and prepares it and hears its notify* events.
 */
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

public abstract class CustomNativeAd extends BaseAd {

    /** What NativeAd hears from the ad. */
    public interface Events {
        void onImpression();

        void onClicked();

        void onDislikeClicked();

        void onVideoStart();

        void onVideoEnd();
    }

    private Events events;
    private String title;
    private String descriptionText;
    private String iconImageUrl;
    private String mainImageUrl;
    private List<String> imageUrlList;
    private String callToActionText;
    private String videoUrl;
    private double videoDuration;

    public final void setEvents(Events events) {
        this.events = events;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public void setCallToActionText(String callToActionText) {
        this.callToActionText = callToActionText;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /** objects[0] is the ATNativeAdView the media view goes into. */
    public View getAdMediaView(Object... objects) {
        return null;
    }

    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public void registerDownloadConfirmListener() {
    }

    public final void notifyAdImpression() {
        if (events != null) {
            events.onImpression();
        }
    }

    public final void notifyAdClicked() {
        if (events != null) {
            events.onClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (events != null) {
            events.onDislikeClicked();
        }
    }

    public final void notifyAdVideoStart() {
        if (events != null) {
            events.onVideoStart();
        }
    }

    public final void notifyAdVideoEnd() {
        if (events != null) {
            events.onVideoEnd();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{title=" + title + ", description=" + descriptionText + ", icon=" + iconImageUrl
                + ", mainImage=" + mainImageUrl + ", images=" + imageUrlList + ", cta=" + callToActionText
                + ", video=" + videoUrl + ", duration=" + videoDuration + ", express=" + isNativeExpress() + "}";
    }
}
