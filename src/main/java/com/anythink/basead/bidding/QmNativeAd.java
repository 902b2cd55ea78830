/*
 * Wraps a loaded IMultiAdObject as a platform native ad. The constructor reads the material type
 * to set creativeType and to save the media size as image or video dimensions. getMediaView gives
 * either the shared container (container render) or the SDK's video view. prepare binds the views
 * and passes exposure, click and close events to nativeEventListener. Most getters read adObject
 * or appInformation and fall back to the base class when those are null. destroy releases
 * adObject, and after that those getters use the base values.
 */
package com.anythink.basead.bidding;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.basead.dsp.nativead.base.BaseDspNativeAd;
import com.anythink.basead.entity.AdEventInfo;
import com.anythink.basead.ui.BaseMediaATView;
import com.anythink.core.common.entity.AdRequestInfo;
import com.anythink.core.common.entity.AdSetting;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.DownloadListener;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.List;

public final class QmNativeAd extends BaseDspNativeAd {
    private final String tag = this.getClass().getSimpleName();

    /**
     * In container-render mode this view is both what getMediaView returns and what prepare binds
     * the SDK ad into.
     */
    FrameLayout mediaContainer;
    IMultiAdObject adObject;
    int viewType;

    private int videoHeight;
    private int videoWidth;
    private int imageWidth;
    private int imageHeight;

    /**
     * Read once in the constructor and not cleared by destroy, so the app-detail getters keep
     * working after destroy; it may be null.
     */
    AppInformation appInformation;


    public QmNativeAd(Context context, IMultiAdObject adObject, AdSetting config, AdRequestInfo requestInfo, boolean containerRender) {
        super(context, config, requestInfo, containerRender);
        this.adObject = adObject;

        appInformation = adObject.getAppInformation();

        // Created from the application context rather than the context passed in.
        mediaContainer  = new FrameLayout(context.getApplicationContext());
        viewType = 0;

        // A null size leaves both dimensions at 0.
        Pair<Integer, Integer> sizePair = this.adObject.getMediaSize();
        int mediaWidth = 0, mediaHeight = 0;
        if (sizePair != null) {
            mediaWidth = sizePair.first;
            mediaHeight = sizePair.second;
        }

        // Material types 1, 2 and 3 set creativeType 2 and store the size as image dimensions.
        // Types 4 and 9 set creativeType 1 and store it as video dimensions. Any other type leaves
        // creativeType as it was and all four dimensions at 0.
        switch (this.adObject.getMaterialType()) {
            case 1:
            case 2:
            case 3:
                creativeType = 2;

                imageWidth = mediaWidth;
                imageHeight = mediaHeight;
                break;

            case 4:
            case 9:
                creativeType = 1;
                videoWidth = mediaWidth;
                videoHeight = mediaHeight;
                break;

            default:
                break;
        }

    }

    @Override
    public View getMediaView(Context context, boolean sendDirectly, BaseMediaATView.MediaInterceptor interceptor) {
        View mediaView = null;

        try {
            if (null != adObject) {
                if (isContainerRender) {
                    mediaView = mediaContainer;
                } else {
                    final int materialType = adObject.getMaterialType();
                    if (materialType == 4 || materialType == 9) {
                        mediaView = adObject.getVideoView(this.context);
                    }
                }
            }
        } catch (Exception e) {
        }
        return mediaView;
    }

    @Override
    public final ViewGroup getAdContainer() {
        // Always null.
        return null;
    }

    @Override
    public void prepare(View nativeAdView, List<View> clickViewList, List<View> creativeViewList) {
        try {
            if (adObject == null) {
                Log.e(tag, "prepare: adModel is null");
                return;
            }

            adObject.setADStateListener(new IMultiAdObject.ADStateListener() {
                @Override
                public void onAdEvent(int type, Bundle extraInfo) {
                    // Only SDK state event type 2 is passed on, as a close; other types are
                    // ignored.
                    if (type == 2) {
                        if (nativeEventListener != null) {
                            nativeEventListener.onAdClosed();
                        }
                    }

                }
            });

            IMultiAdObject.ADEventListener adEventListener = new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String msg) {
                    // Failures after binding are only logged and are not passed to
                    // nativeEventListener.
                    Log.e(tag, "onAdFailed: " + msg);
                }

                @Override
                public void onADExposed() {
                    if (nativeEventListener != null) {
                        nativeEventListener.onAdShow(new AdEventInfo());
                    }

                }

                @Override
                public void onAdClick() {
                    if (nativeEventListener != null) {
                        nativeEventListener.onAdClick(new AdEventInfo());
                    }
                }
            };

            if (isContainerRender) {
                adObject.bindView(mediaContainer, adEventListener);
            } else if (null != nativeAdView && nativeAdView instanceof ViewGroup) {
                if (null != creativeViewList) {
                    adObject.bindEvent((ViewGroup) nativeAdView, clickViewList, creativeViewList, adEventListener);
                } else {
                    adObject.bindEvent((ViewGroup) nativeAdView, clickViewList, adEventListener);
                }
            }
            bindListeners();
        } catch (Throwable e) {
        }
    }

    /**
     * Reached only from prepare after its null check, so adObject is non-null here.
     */
    private void bindListeners() {
        adObject.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
            @Override
            public void onReplayButtonClicked() {
            }
        });


        adObject.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadTips(int msgCode, String msg) {

            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadPause(int percent) {

            }

            @Override
            public void onDownloading(int percent) {
            }

            @Override
            public void onDownloadFinished() {
            }

            @Override
            public void onIdentifierNotified() {
            }

            @Override
            public void onInstalled(String packageName) {

            }

            @Override
            public void onDownloadFailed(int code) {

            }
        });
    }

    @Override
    protected final View getExtraView() {
        return null;
    }

    @Override
    public void destroy() {
        super.destroy();
        adObject.destroy();
        adObject = null;
        mediaContainer  = null;
    }

    @Override
    public View getTwistView() {
        if (null != adObject) {
            // Built with the base context field.
            return adObject.getTwistView(context);
        } else {
            return super.getTwistView();
        }
    }

    @Override
    public int getVideoWidth() {
        // Stays 0 unless the material type was 4 or 9.
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getMainImageWidth() {
        // Stays 0 unless the material type was 1, 2 or 3.
        return imageWidth;
    }

    @Override
    public int getMainImageHeight() {
        return imageHeight;
    }

    @Override
    public String getAdLogo() {

        if (adObject != null) {
            return adObject.getQMLogo();
        } else {
            return super.getAdLogo();
        }
    }

    @Override
    public long getVideoDuration() {
        if (adObject != null) {
            return adObject.getVideoDuration();
        } else {
            return super.getVideoDuration();
        }
    }

    @Override
    public String getTitle() {
        if (adObject != null) {
            return adObject.getTitle();
        } else {
            return super.getTitle();
        }
    }

    @Override
    public String getDescription() {
        if (adObject != null) {
            return adObject.getDesc();
        } else {
            return super.getDescription();
        }
    }

    @Override
    public String getMainImageUrl() {
        // Returns the first image URL, or the base value when the list is null or empty.
        if (adObject != null) {
            if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                return adObject.getImageUrls().get(0);
            } else {
                return super.getMainImageUrl();
            }
        } else {
            return super.getMainImageUrl();
        }
    }

    @Override
    public String getIconUrl() {
        if (adObject != null) {
            return adObject.getAppLogoUrl();
        } else {
            return super.getIconUrl();
        }
    }

    @Override
    public String getCallToAction() {
        // Only interaction type 2 gets the fixed Chinese download label; every other type uses the
        // base label.
        if (adObject != null) {
            if (adObject.getInteractionType() == 2) {
                return "立即下载";
            } else {
                return super.getCallToAction();
            }
        } else {
            return super.getCallToAction();
        }
    }

    @Override
    public int getInteractionType() {
        // Converts the SDK interaction type to the platform's: 1 becomes 3 and 2 becomes 4. Any
        // other value, or a null adObject, uses the base value.
        if (adObject != null) {
            if (adObject.getInteractionType() == 1) {
                return 3;
            } else if (adObject.getInteractionType() == 2) {
                return 4;
            }
        }
        return super.getInteractionType();
    }

    @Override
    public String getDeveloper() {
        if (appInformation != null) {
            return appInformation.getDevelopers();
        } else {
            return super.getDeveloper();
        }

    }

    @Override
    public String getAppVersion() {
        if (appInformation != null) {
            return appInformation.getAppVersion();
        } else {
            return super.getAppVersion();
        }
    }

    @Override
    public String getPrivacyUrl() {
        if (appInformation != null) {
            return appInformation.getPrivacyProtocolUrl();
        } else {
            return super.getPrivacyUrl();
        }
    }

    @Override
    public String getPermissionUrl() {
        if (appInformation != null) {
            return appInformation.getPermissionProtocolUrl();
        } else {
            return super.getPermissionUrl();
        }
    }

    @Override
    public String getAppName() {
        if (adObject != null) {
            return adObject.getAppName();
        } else {
            return super.getAppName();
        }
    }

    @Override
    public String getFunctionDescUrl() {
        if (appInformation != null) {
            return appInformation.getFunctionDescUrl();
        } else {
            return super.getFunctionDescUrl();
        }
    }

    @Override
    public boolean isDownloadApp() {
        // Uses the same type-2 test as getCallToAction and getInteractionType, so the three always
        // agree.
        if (adObject != null) {
            return adObject.getInteractionType() == 2;
        } else {
            return false;
        }
    }

    @Override
    public int getViewType() {
        // Set to 0 in the constructor.
        return viewType;
    }
}
