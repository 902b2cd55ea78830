/*
 * Defines the ad entry point that callers reach through getInstance(), the listener interfaces its
 * results are reported through, and the parcelable ad item handed to native listeners. The shared
 * instance is created at class load as an AdController, so every call made through getInstance()
 * dispatches to that subtype's overrides of the methods here, whose bodies in this class are
 * empty. The shorter click overloads fill in a default argument and forward to the longer ones.
 * MNativeAdItem crosses a Parcel by writing and reading its fields in one fixed order that both
 * sides must keep.
 */
package com.gartevik.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.gartevik.ad.AdController;

import java.util.ArrayList;
import java.util.List;

public class CommonAdUtil {

    private static final String TAG = "CommonAdUtil";

    /**
     * Assigned eagerly during class initialization, so getInstance() never sees null and needs no
     * locking; the assignment compiles only because AdController is a subtype of this class.
     */
    private static CommonAdUtil sInstance = new AdController();

    /**
     * Returns the same object on every call, since no code in this class reassigns sInstance.
     */
    public static CommonAdUtil getInstance() {
        return sInstance;
    }

    /**
     * Empty here; when reached through getInstance(), dynamic dispatch runs any AdController
     * override instead.
     */
    public void requestAd(CommonWebView commonWebView, String param, String callback) {

    }

    /**
     * The result is meant for listener.onComplete as an MNativeAdItem; the same requestId string
     * is what show, click, loadReport and release take.
     */
    public void requestAd(String requestId, int width, int height, MNativeAdListener listener) {

    }

    public void release(String requestId) {

    }

    public void show(String requestId) {

    }

    public void click(Activity activity, String requestId, int width, int height,
                      int x, int y) {

        // Forwards with a null listener, so any override of the seven-argument click has to accept
        // null in that position.
        click(activity, requestId, width, height, x, y, null);
    }

    public void click(Activity activity, String requestId, int width, int height, int x,
                      int y, MNativeAdClickListener listener) {

    }

    public void click(CommonWebView commonWebView, String requestId, int width, int height,
                      int x, int y, boolean isTouchByUser) {
        // Forwards with isWebView set to false, so overriding only the eight-argument version
        // covers both of these overloads.
        click(commonWebView, requestId, width, height, x, y, isTouchByUser, false);
    }

    public void click(CommonWebView commonWebView, String requestId, int width, int height,
                      int x, int y, boolean isTouchByUser, boolean isWebView) {

    }

    public void loadReport(String requestId, int loadStatus) {

    }

    public void play(Activity activity, String requestId, MVideoAdListener listener) {

    }

    public static interface MNativeAdListener {
        void onComplete(MNativeAdItem adItem);
    }

    /**
     * Each callback carries the requestId, letting one listener serve several ads and tell them
     * apart.
     */
    public static interface MNativeAdClickListener {
        void onAdClosed(String requestId);
        void onAdClicked(String requestId, boolean isSuccess);
        void onApkDown(String requestId);
    }

    /**
     * Callbacks for a video ad started by play, each keyed by requestId.
     */
    public static interface MVideoAdListener {
        void onAdShow(String requestId);
        void onAdClose(String requestId);
        void onAdClick(String requestId);
        void onReward(String requestId);

        void onVideoComplete(String requestId);
        void onVideoError(String requestId);
    }

    /**
     * Plain data holder; every field is nullable except bannerType, which reads as 0 when never
     * set.
     */
    public static class MNativeAdItem implements Parcelable {

        private String adId;

        private String asId;

        private String adPic;

        private List<String> adPics;

        private String adIcon;

        private String adBg;

        private String adTitle;

        private String adContent;

        private String adDesc;

        private int bannerType; //Banner类型

        private Bitmap adBmp;

        private String source;

        private String dspChannelCode;
        private String appId;
        private String appKey;

        public MNativeAdItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; reordering, adding or
         * removing a field on one side only would shift every later read onto the wrong value.
         */
        protected MNativeAdItem(Parcel in) {
            adId = in.readString();
            asId = in.readString();
            adPic = in.readString();
            // adPics has no initializer, so it is always null at this point and a fresh list is
            // created for readStringList to fill; the 3 is only an initial capacity, not a limit
            // on how many pictures arrive.
            if (adPics == null) {
                adPics = new ArrayList<String>(3);
            }
            in.readStringList(adPics);
            adIcon = in.readString();
            adBg = in.readString();
            adTitle = in.readString();
            adContent = in.readString();
            adDesc = in.readString();
            bannerType = in.readInt();
            // The class loader is used to resolve the Bitmap class whose name writeParcelable
            // stored in the parcel.
            adBmp = in.readParcelable(MNativeAdItem.class.getClassLoader());
            source = in.readString();
            dspChannelCode = in.readString();
            appId = in.readString();
            appKey = in.readString();
        }

        /**
         * Android looks up this public static field by name to rebuild items, and arrays of items
         * through newArray, when reading from a Parcel.
         */
        public static final Creator<MNativeAdItem> CREATOR = new Creator<MNativeAdItem>() {
            @Override
            public MNativeAdItem createFromParcel(Parcel in) {
                return new MNativeAdItem(in);
            }

            @Override
            public MNativeAdItem[] newArray(int size) {
                return new MNativeAdItem[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero means the parcelled content is not flagged as holding file descriptors.
            return 0;
        }

        public String getAdBg() {
            return adBg;
        }

        public Bitmap getAdBmp() {
            return adBmp;
        }

        public String getAdContent() {
            return adContent;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public String getAdIcon() {
            return adIcon;
        }

        public String getAdId() {
            return adId;
        }

        public String getAdPic() {
            return adPic;
        }

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * item.
         */
        public List<String> getAdPics() {
            return adPics;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAsId() {
            return asId;
        }

        public int getBannerType() {
            return bannerType;
        }

        public String getDspChannelCode() {
            return dspChannelCode;
        }

        public String getSource() {
            return source;
        }

        public void setAdBg(String adBg) {
            this.adBg = adBg;
        }

        public void setAdBmp(Bitmap adBmp) {
            this.adBmp = adBmp;
        }

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public void setAdDesc(String adDesc) {
            this.adDesc = adDesc;
        }

        public void setAdIcon(String adIcon) {
            this.adIcon = adIcon;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setAdPic(String adPic) {
            this.adPic = adPic;
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public void setAdPics(List<String> adPics) {
            this.adPics = adPics;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setAsId(String asId) {
            this.asId = asId;
        }

        public void setBannerType(int bannerType) {
            this.bannerType = bannerType;
        }

        public void setDspChannelCode(String dspChannelCode) {
            this.dspChannelCode = dspChannelCode;
        }

        public void setSource(String source) {
            this.source = source;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(adId);
            dest.writeString(asId);
            dest.writeString(adPic);
            dest.writeStringList(adPics);
            dest.writeString(adIcon);
            dest.writeString(adBg);
            dest.writeString(adTitle);
            dest.writeString(adContent);
            dest.writeString(adDesc);
            dest.writeInt(bannerType);
            // flags pass through to the Bitmap's own writeToParcel; a null adBmp is written as a
            // null marker and readParcelable returns null for it.
            dest.writeParcelable(adBmp, flags);
            dest.writeString(source);
            dest.writeString(dspChannelCode);
            dest.writeString(appId);
            dest.writeString(appKey);
        }
    }
}
