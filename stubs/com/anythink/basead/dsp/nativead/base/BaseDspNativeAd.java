/*
 * Stand-in for TopOn's com.anythink.basead.dsp.nativead.base.BaseDspNativeAd: the native ad a DSP
 * offer makes inside TopOn's ADX. TopOn renders it from its getters (a getter the DSP ad does not
 * fill answers nothing), prepares it, and hears its show, click and close through the listener.
 */
package com.anythink.basead.dsp.nativead.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.entity.AdEventInfo;
import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.common.entity.AdRequestInfo;
import com.anythink.core.common.entity.AdSetting;

import java.util.List;

public abstract class BaseDspNativeAd {

    public interface NativeEventListener {
        void onAdShow(AdEventInfo info);

        void onAdClick(AdEventInfo info);

        void onAdClosed();
    }

    protected final Context context;
    /** The DSP renders into its own container (getMediaView) instead of the app's views. */
    protected final boolean isContainerRender;
    /** 1 video, 2 image. */
    protected int creativeType;
    protected NativeEventListener nativeEventListener;

    public BaseDspNativeAd(Context context, AdSetting config, AdRequestInfo requestInfo, boolean isContainerRender) {
        this.context = context;
        this.isContainerRender = isContainerRender;
    }

    public void setNativeEventListener(NativeEventListener listener) {
        this.nativeEventListener = listener;
    }

    public abstract View getMediaView(Context context, boolean sendDirectly, BaseMediaATView.MediaInterceptor interceptor);

    public abstract ViewGroup getAdContainer();

    public abstract void prepare(View nativeAdView, List<View> clickViewList, List<View> creativeViewList);

    protected abstract View getExtraView();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getMainImageWidth();

    public abstract int getMainImageHeight();

    public abstract boolean isDownloadApp();

    public abstract int getViewType();

    public void destroy() {
        nativeEventListener = null;
    }

    public View getTwistView() {
        return null;
    }

    public String getAdLogo() {
        return null;
    }

    public long getVideoDuration() {
        return 0;
    }

    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public int getInteractionType() {
        return 0;
    }

    public String getDeveloper() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }

    public String getPermissionUrl() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getFunctionDescUrl() {
        return null;
    }
}
