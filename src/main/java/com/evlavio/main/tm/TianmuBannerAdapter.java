/*
 * Adapts Tianmu banner ads to the mediation framework's custom banner adapter, for both plain
 * loads and client-side bidding. Both entry points read slot_id, ask the shared TianmuInitManager
 * to initialise the SDK with the stored consent flag, and on success call startLoad. startLoad
 * builds a BannerAd on the main thread and loads the slot. Its listener sends the load outcome to
 * the bidding listener in bidding mode and to the load listener otherwise, and sends exposure,
 * click and close events to the impression listener. The received BannerAdInfo is kept until
 * getBannerView renders it and returns its view.
 */
package com.evlavio.main.tm;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.tianmu.ad.BannerAd;
import com.tianmu.ad.bean.BannerAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.BannerAdListener;

import java.util.Map;

public class TianmuBannerAdapter extends CustomBannerAdapter {

  /**
   * Created by each startLoad run; released and set to null by destory.
   */
  private BannerAd bannerAd;
  /**
   * Written by onAdReceive, even in bidding mode, so a won bid can still be rendered;
   * getBannerView returns null while this is null.
   */
  private BannerAdInfo mBannerAdInfo;
  private View mBannerView;
  private String slotId;
  private ATBiddingListener biddingListener;
  /**
   * Set only by startBiddingRequest and never reset, so it picks which listener receives every
   * later load result.
   */
  private boolean isBidding;

  /**
   * False until setUserDataConsent runs; it is passed to initSDK at load time.
   */
  private boolean isAgreePrivacyStrategy;

  @Override
  public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtras) {
    // Without slot_id, slotId keeps its earlier value, which is null on a fresh adapter.
    if (serverExtra.containsKey("slot_id")) {
      slotId = (String) serverExtra.get("slot_id");
    }
    // The callback runs at once if the SDK is already initialised, or later from the init
    // manager's main-thread handler.
    TianmuInitManager.getInstance().initSDK(context, serverExtra,isAgreePrivacyStrategy, new MediationInitCallback() {
      @Override
      public void onSuccess() {
        startLoad(context);
      }

      @Override
      public void onFail(String message) {
        if (mLoadListener != null) {
          // -1001 marks an init failure, apart from -1 for a null context and the SDK's own codes.
          mLoadListener.onAdLoadError("-1001", message);
        }
      }
    });
  }

  @Override
  public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
    // Bidding mode is set before init starts, so init, context and load failures all go to
    // biddingListener.
    isBidding = true;
    this.biddingListener = biddingListener;
    if (serverExtra.containsKey("slot_id")) {
      slotId = (String) serverExtra.get("slot_id");
    }
    TianmuInitManager.getInstance().initSDK(context, serverExtra,isAgreePrivacyStrategy, new MediationInitCallback() {
      @Override
      public void onSuccess() {
        Log.e("adapterdbg", "name = " + Thread.currentThread().getName());
        startLoad(context);
      }

      @Override
      public void onFail(String message) {
        if (biddingListener != null) {
          biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
        }
      }
    });
    // Returns true at once; the bid result arrives later through biddingListener.
    return true;
  }

  private void startLoad(final Context context) {
    // The SDK ad object is created and loaded on the main thread whichever thread ran the init
    // callback.
    postOnMainThread(new Runnable() {
      @Override
      public void run() {

        if (context == null) {
          if (isBidding) {
            if (biddingListener != null) {
              biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("context is null"), null);
            }
          } else {
            if (mLoadListener != null) {
              mLoadListener.onAdLoadError("-1", "context is null");
            }
          }
          return;
        }

        bannerAd = new BannerAd(context);
        bannerAd.setListener(new BannerAdListener() {
          @Override
          public void onAdExpose(BannerAdInfo bannerAdInfo) {
            if (mImpressionEventListener != null) {
              mImpressionEventListener.onBannerAdShow();
            }
          }

          @Override
          public void onAdClick(BannerAdInfo bannerAdInfo) {
            if (mImpressionEventListener != null) {
              mImpressionEventListener.onBannerAdClicked();
            }
          }

          @Override
          public void onAdClose(BannerAdInfo bannerAdInfo) {
            if (mImpressionEventListener != null) {
              mImpressionEventListener.onBannerAdClose();
            }
          }

          @Override
          public void onAdReceive(BannerAdInfo adInfo) {
            mBannerAdInfo = adInfo;

            if (isBidding) {

              if (biddingListener != null) {
                // A zero or negative price counts as a failed bid, even when adInfo is present.
                if (adInfo != null && adInfo.getBidPrice() > 0) {
                  // The price is given in RMB cents, so getBidPrice 150 bids 1.50 yuan; the ad's
                  // key is passed as the bid token.
                  biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(adInfo.getBidPrice(), adInfo.getKey(), null, ATAdConst.CURRENCY.RMB_CENT), null);
                } else {
                  biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("adInfo is null"), null);
                }
              }
            } else {
              if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
              }
            }

          }

          @Override
          public void onAdFailed(TianmuError tianmuError) {
            if (isBidding) {

              if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(tianmuError.getError()), null);
              }
            } else {
              if (mLoadListener != null) {
                // Appending "" turns the code and message into strings, so a null message is sent
                // as "null".
                mLoadListener.onAdLoadError(tianmuError.getCode() + "", tianmuError.getError() + "");
              }
            }
          }
        });
        bannerAd.loadAd(slotId);

      }
    });
  }

  @Override
  public void destory() {
    if (bannerAd != null) {
      // The framework's load resources are released before the SDK banner, and only when a banner
      // was created.
      releaseLoadResource();
      bannerAd.release();
      bannerAd = null;
    }
  }

  @Override
  public String getNetworkPlacementId() {
    return slotId;
  }

  @Override
  public String getNetworkSDKVersion() {
    return TianmuInitManager.getInstance().getNetworkVersion();
  }

  @Override
  public String getNetworkName() {
    return TianmuInitManager.getInstance().getNetworkName();
  }

  @Override
  public View getBannerView() {

    if (mBannerAdInfo != null) {
      mBannerView = mBannerAdInfo.getAdView();
      // The pre-draw listener checks before each frame. Once the parent is measured and the
      // banner's width differs, it switches both sizes to MATCH_PARENT, relayouts the parent and
      // removes itself. Example: parent 1080, banner width WRAP_CONTENT (-2), which differs, so
      // the banner fills the parent. If the widths already match, it stays attached and checks
      // again on the next frame.
      mBannerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          // A null layout params or a parent that is not a ViewGroup throws here; the error is
          // printed and the draw goes on.
          try {
            if (mBannerView != null && mBannerView.getParent() != null) {
              int measuredWidth = ((ViewGroup) mBannerView.getParent()).getMeasuredWidth();
              if (mBannerView.getLayoutParams().width != measuredWidth) {
                mBannerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                mBannerView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup) mBannerView.getParent()).requestLayout();
                mBannerView.getViewTreeObserver().removeOnPreDrawListener(this);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // Returning true lets the current frame draw.
          return true;
        }
      });
      mBannerAdInfo.render();
    }

    return mBannerView;
  }

  @Override
  public boolean setUserDataConsent(Context context, boolean isAgreePrivacyStrategy, boolean requestFromEU) {
    // Only the next initSDK call reads this; once the SDK has initialised, later changes do not
    // reach it.
    this.isAgreePrivacyStrategy = isAgreePrivacyStrategy;
    return super.setUserDataConsent(context, isAgreePrivacyStrategy, requestFromEU);
  }
}
