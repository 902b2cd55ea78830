/*
 * Stand-in for TopOn's com.anythink.banner.api.ATBannerView: loads its placement's custom banner
 * adapter (see PlacementStandIn), shows the adapter's banner view inside itself and hands the
 * adapter's events to the app's listener.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.AdError;
import com.anythink.core.api.PlacementStandIn;

import java.util.Map;

public class ATBannerView extends FrameLayout {

    private String placementId;
    private ATBannerListener listener;
    private Map<String, Object> localExtra;
    private PlacementStandIn loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public ATBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void loadAd() {
        PlacementStandIn.load(getContext(), placementId, "Banner", CustomBannerAdapter.class, localExtra,
                new PlacementStandIn.Callback() {
                    @Override
                    public void onLoaded(PlacementStandIn load) {
                        if (loaded != null) {
                            loaded.adapter.destory();
                        }
                        loaded = load;
                        if (listener != null) {
                            listener.onBannerLoaded();
                        }
                        show(load);
                    }

                    @Override
                    public void onFailed(AdError error) {
                        if (listener != null) {
                            listener.onBannerFailed(error);
                        }
                    }
                });
    }

    private void show(final PlacementStandIn load) {
        View banner = ((CustomBannerAdapter) load.adapter).internalGetBannerView(new CustomBannerEventListener() {
            @Override
            public void onBannerAdShow() {
                if (listener != null) {
                    listener.onBannerShow(load.info());
                }
            }

            @Override
            public void onBannerAdClicked() {
                if (listener != null) {
                    listener.onBannerClicked(load.info());
                }
            }

            @Override
            public void onBannerAdClose() {
                if (listener != null) {
                    listener.onBannerClose(load.info());
                }
            }
        });
        removeAllViews();
        if (banner != null) {
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            addView(banner);
        }
    }

    public void destroy() {
        if (loaded != null) {
            loaded.adapter.destory();
            loaded = null;
        }
        removeAllViews();
    }
}
