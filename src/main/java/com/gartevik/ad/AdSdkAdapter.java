/*
 * Loads one ad through the GDT SDK for an AdInfo and reports the outcome to an AdListener. load
 * filters by source and turns any thrown exception into onAdLoadFail. loadAd checks that the SDK
 * is enabled and initializes it on newer SDK versions. It then builds either a native express ad
 * or a unified banner, chosen by bannerType. Each SDK callback is logged with the channel code and
 * forwarded to the listener. The created view is kept in a field so destroy can release it and
 * detach the listener.
 */
package com.gartevik.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import com.gartevik.config.SdkBootstrap;
import com.gartevik.utils.FileLogger;

import java.util.List;

public class AdSdkAdapter {

    /**
     * Each callback gets the AdInfo passed to load; every onAdPreLoad and onAdLoadSuccess call
     * here passes -2 and false. onAdLoadFail comes from a disabled SDK, failed init, no fill, an
     * empty result, a render failure or an exception during load.
     */
    public interface AdListener {
        void onAdPreLoad(AdInfo ad, View view, int code, boolean val);

        void onAdLoadSuccess(AdInfo ad, View view, int code, boolean val);

        void onAdLoadFail(AdInfo ad);

        void onAdShow(AdInfo ad, View view);

        void onAdClick(AdInfo ad, View view);

        void onAdClose(AdInfo ad, View view);
    }

    /**
     * Read when each SDK event fires, not captured at load time, so once destroy nulls it every
     * later callback forwards nothing; a null listener at construction is also tolerated by the
     * checks.
     */
    private AdListener listener;
    /**
     * Set when a native express ad arrives; each new load overwrites these references, so destroy
     * releases only the views held at that moment.
     */
    private NativeExpressADView expressView;
    private UnifiedBannerView bannerView;

    public AdSdkAdapter(AdListener listener) {
        this.listener = listener;
    }

    // Compares dotted versions part by part as numbers
    private static boolean isVersionAtLeast(String version, String min) {
        // Splits on runs of non-digits and counts a missing part as 0: "4.300.0" vs "4.250.1120"
        // is true at the second part (300 > 250), "4.250" vs "4.250.1120" is false at the third (0
        // < 1120), and equal versions are true. A leading non-digit gives an empty first part, and
        // a part too large for int also fails; parseInt then throws and load's catch reports
        // failure.
        String[] have = version.split("\\D+"), need = min.split("\\D+");
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0, b = i < need.length ? Integer.parseInt(need[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return true;
    }

    private void loadAd(Context context, AdInfo info, float density) {
        // Fails at once, with no SDK call, unless SdkBootstrap.extraJson contains "gdtsdk".
        if (!SdkBootstrap.extraJson.contains("gdtsdk")) {
            if (listener != null) {
                listener.onAdLoadFail(info);
            }
            return;
        }
        // Init GDT SDK if needed
        if (isVersionAtLeast(SDKStatus.getIntegrationSDKVersion(), "4.250.1120")) {
            // From 4.250.1120 on, the app id is given once to the shared manager with the
            // application context; if the manager is not yet initialized and initWith returns
            // false, the load fails here. Older versions skip this and pass the app id to each ad
            // constructor instead.
            if (!GDTADManager.getInstance().isInitialized() && !GDTADManager.getInstance().initWith(
                    SdkBootstrap.getAppContext(), info.getSdkAppId())) {
                if (listener != null) {
                    listener.onAdLoadFail(info);
                }
                return;
            }
        }
        if (info.getBannerType() == 1) {
            // Success on this path is reported at onRenderSuccess, not onADLoaded, because the
            // loaded view must render first; onNoAD, an empty list and onRenderFail each report
            // failure.
            NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onNoAD(AdError error) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onNoAD, cid=%s, code=%d, msg=%s",
                                    info.getDspChannelCode(), error.getErrorCode(), error.getErrorMsg()));
                    if (listener != null) listener.onAdLoadFail(info);
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    if (list == null || list.isEmpty()) {
                        FileLogger.log("SdkAdsAdapter",
                                String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADLoaded empty, cid=%s", info.getDspChannelCode()));
                        if (listener != null) listener.onAdLoadFail(info);
                        return;
                    }
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADLoaded, cid=%s", info.getDspChannelCode()));
                    // Only the first view is kept; the request below asks for a single ad.
                    expressView = list.get(0);
                    // When the bound data reports pattern type 2, a media listener is attached
                    // that only logs its events and forwards nothing to the AdListener.
                    if (expressView.getBoundData().getAdPatternType() == 2) {
                        expressView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoInit, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoLoading, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView view, long duration) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoReady, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoStart, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoPause, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoComplete, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoError(NativeExpressADView view, AdError error) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoError, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoPageOpen, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoPageClose(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoPageClose, cid=%s", info.getDspChannelCode()));
                            }

                            @Override
                            public void onVideoCached(NativeExpressADView view) {
                                FileLogger.log("SdkAdsAdapter",
                                        String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onVideoCached, cid=%s", info.getDspChannelCode()));
                            }
                        });
                    }
                    // The result of render arrives through onRenderSuccess or onRenderFail below.
                    expressView.render();
                }

                @Override
                public void onRenderFail(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onRenderFail, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdLoadFail(info);
                }

                @Override
                public void onRenderSuccess(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onRenderSuccess, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdLoadSuccess(info, view, -2, false);
                }

                @Override
                public void onADExposure(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADExposure, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdShow(info, view);
                }

                @Override
                public void onADClicked(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADClicked, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdClick(info, view);
                }

                @Override
                public void onADClosed(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADClosed, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdClose(info, view);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADLeftApplication, cid=%s", info.getDspChannelCode()));
                }

                public void onADOpenOverlay(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADOpenOverlay, cid=%s", info.getDspChannelCode()));
                }

                public void onADCloseOverlay(NativeExpressADView view) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,NativeExpressAD onADCloseOverlay, cid=%s", info.getDspChannelCode()));
                }
            };
            NativeExpressAD expressAd;
            // Newer SDKs take only the channel code here because the app id went to the manager
            // above; older ones need both ids.
            if (isVersionAtLeast(SDKStatus.getIntegrationSDKVersion(), "4.250.1120")) {
                expressAd = new NativeExpressAD(context,
                        new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                        info.getDspChannelCode(), adListener);
            } else {
                expressAd = new NativeExpressAD(context,
                        new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                        info.getSdkAppId(), info.getDspChannelCode(), adListener);
            }
            // Autoplay starts muted and the detail page unmuted; the policy value 1 is passed as
            // given to both the builder and setVideoPlayPolicy.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setDetailPageMuted(false).setAutoPlayPolicy(1).build();
            expressAd.setVideoOption(option);
            expressAd.setVideoPlayPolicy(1);
            expressAd.loadAD(1);
        } else {
            // Unlike the native path, success is reported as soon as onADReceive fires, and every
            // event forwards the bannerView field rather than a view from the SDK.
            UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
                @Override
                public void onADReceive() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADReceive, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdLoadSuccess(info, bannerView, -2, false);
                }

                @Override
                public void onADExposure() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADExposure, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdShow(info, bannerView);
                }

                @Override
                public void onADClosed() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADClosed, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdClose(info, bannerView);
                }

                @Override
                public void onADClicked() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADClicked, cid=%s", info.getDspChannelCode()));
                    if (listener != null) listener.onAdClick(info, bannerView);
                }

                @Override
                public void onADLeftApplication() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADLeftApplication, cid=%s", info.getDspChannelCode()));
                }

                @Override
                public void onNoAD(AdError error) {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onNoAD, cid=%s, code=%d, msg=%s",
                                    info.getDspChannelCode(), error.getErrorCode(), error.getErrorMsg()));
                    if (listener != null) listener.onAdLoadFail(info);
                }

                public void onADOpenOverlay() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADOpenOverlay, cid=%s", info.getDspChannelCode()));
                }

                public void onADCloseOverlay() {
                    FileLogger.log("SdkAdsAdapter",
                            String.format("vvvvvvvvvvvvvvvvvvv,UnifiedBannerView onADCloseOverlay, cid=%s", info.getDspChannelCode()));
                }
            };
            if (isVersionAtLeast(SDKStatus.getIntegrationSDKVersion(), "4.250.1120")) {
                // The context is cast to Activity; any other Context throws ClassCastException,
                // which load's catch turns into onAdLoadFail.
                bannerView = new UnifiedBannerView((Activity) context, info.getDspChannelCode(), adListener);
            } else {
                bannerView = new UnifiedBannerView((Activity) context, info.getSdkAppId(), info.getDspChannelCode(), adListener);
            }
            // The listener receives the banner view before loadAD starts, and onADReceive later
            // reports that same view as loaded.
            if (listener != null) {
                listener.onAdPreLoad(info, bannerView, -2, false);
            }
            bannerView.loadAD();
        }
    }

    /**
     * Releases the held views and drops the listener; since no method sets the listener again, a
     * later load on this adapter still requests an ad but reports nothing.
     */
    public void destroy() {
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        listener = null;
    }

    /**
     * Ads whose source does not end with "gdtsdk" return with no callback. Any Throwable while
     * setting up the request, such as a null source, a version that cannot be parsed or a failed
     * Activity cast, becomes onAdLoadFail.
     */
    public void load(Context context, AdInfo info, float density) {
        try {
            if (!info.getSource().endsWith("gdtsdk")) {
                return;
            }
            loadAd(context, info, density);
        } catch (Throwable t) {
            if (listener != null) {
                listener.onAdLoadFail(info);
            }
        }
    }
}
