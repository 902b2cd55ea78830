/*
 * Adapts Tianmu interstitial ads to the mediation framework's custom interstitial adapter, for
 * plain loads and client-side bidding. Both entry points read slot_id and go through the shared
 * TianmuInitManager with the stored consent flag, then startLoad builds an InterstitialAd on the
 * main thread. Its listener stores the received InterstitialAdInfo and reports the load or bid
 * outcome, and forwards exposure, click and close events to the impression listener. show needs
 * that stored info and shows it on the given Activity. destory releases the loader and the
 * received ad.
 */
package com.evlavio.main.tm;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tianmu.ad.InterstitialAd;
import com.tianmu.ad.bean.InterstitialAdInfo;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.InterstitialAdListener;

import java.util.Map;

public class TianmuInterstitialAdapter extends CustomInterstitialAdapter {

  private InterstitialAd interstitialAd;
  /**
   * Set by onAdReceive; isAdReady and show depend on it, and destory releases and clears it.
   */
  private InterstitialAdInfo mInterstitialAdInfo;
  private ATBiddingListener biddingListener;
  /**
   * Set only by startBiddingRequest, it sends load results to biddingListener instead of
   * mLoadListener.
   */
  private boolean isBidding;
  private String slotId;

  /**
   * False until setUserDataConsent; passed to initSDK at load time.
   */
  private boolean isAgreePrivacyStrategy;

  @Override
  public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtras) {
    // If slot_id is missing, slotId keeps its previous value, null on a fresh adapter.
    if (serverExtra.containsKey("slot_id")) {
      slotId = (String) serverExtra.get("slot_id");
    }
    TianmuInitManager.getInstance().initSDK(context, serverExtra,isAgreePrivacyStrategy, new MediationInitCallback() {
      @Override
      public void onSuccess() {
        startLoad(context);
      }

      @Override
      public void onFail(String message) {
        if (mLoadListener != null) {
          // -1001 marks init failure, apart from -1 for a null context and the SDK's codes.
          mLoadListener.onAdLoadError("-1001", message);
        }
      }
    });
  }

  @Override
  public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtra, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
    // Set before init so every later failure is reported as a failed bid.
    isBidding = true;
    this.biddingListener = biddingListener;
    if (serverExtra.containsKey("slot_id")) {
      slotId = (String) serverExtra.get("slot_id");
    }
    TianmuInitManager.getInstance().initSDK(context, serverExtra,isAgreePrivacyStrategy, new MediationInitCallback() {
      @Override
      public void onSuccess() {
        startLoad(context);
      }

      @Override
      public void onFail(String message) {
        if (biddingListener != null) {
          biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(message), null);
        }
      }
    });
    // Returns true at once; the result comes later through biddingListener.
    return true;
  }

  private void startLoad(final Context context) {
    // The SDK loader is created and loaded on the main thread whatever thread ran the init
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

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setListener(new InterstitialAdListener() {

          @Override
          public void onAdReceive(InterstitialAdInfo adInfo) {
            // Stored before the bidding branch so a winning bid can later be shown.
            mInterstitialAdInfo = adInfo;
            if (isBidding) {
              if (biddingListener != null) {
                // A zero or negative price is reported as a failed bid even when adInfo exists.
                if (adInfo != null && adInfo.getBidPrice() > 0) {
                  // The price is in RMB cents, so getBidPrice 200 bids 2.00 yuan, with the ad's
                  // key as the token.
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

          // Video lifecycle events are not forwarded to the framework.
          @Override
          public void onVideoStart(InterstitialAdInfo interstitialAdInfo) {

          }

          @Override
          public void onVideoPause(InterstitialAdInfo interstitialAdInfo) {

          }

          @Override
          public void onVideoFinish(InterstitialAdInfo interstitialAdInfo) {

          }

          @Override
          public void onVideoError(InterstitialAdInfo interstitialAdInfo) {

          }

          @Override
          public void onAdExpose(InterstitialAdInfo interstitialAdInfo) {
            if (mImpressListener != null) {
              mImpressListener.onInterstitialAdShow();
            }
          }

          @Override
          public void onAdClick(InterstitialAdInfo interstitialAdInfo) {
            if (mImpressListener != null) {
              mImpressListener.onInterstitialAdClicked();
            }
          }

          @Override
          public void onAdClose(InterstitialAdInfo interstitialAdInfo) {
            if (mImpressListener != null) {
              mImpressListener.onInterstitialAdClose();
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
                // Appending "" makes strings of the code and message; a null message becomes
                // "null".
                mLoadListener.onAdLoadError(tianmuError.getCode()+"", tianmuError.getError()+"");
              }
            }
          }
        });
        // getNetworkPlacementId returns slotId, so this loads the same slot the banner path passes
        // directly.
        interstitialAd.loadAd(getNetworkPlacementId());

      }
    });
  }

  @Override
  public void show(Activity activity) {
    // With no received ad, show returns without showing anything or reporting an error.
    if (isAdReady()) {
      mInterstitialAdInfo.showInterstitial(activity);

    }
  }

  @Override
  public boolean isAdReady() {

    // Ready once onAdReceive has delivered a non-null info, and it stays ready until destory.
    return mInterstitialAdInfo != null;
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
  public void destory() {
    // Releases the loader, then the received ad, then drops biddingListener, so later SDK
    // callbacks send no bid result.
    if (interstitialAd != null) {
      interstitialAd.release();
      interstitialAd = null;
    }
    if (mInterstitialAdInfo != null) {
      mInterstitialAdInfo.release();
      mInterstitialAdInfo = null;
    }
    biddingListener = null;
  }

  @Override
  public boolean setUserDataConsent(Context context, boolean isAgreePrivacyStrategy, boolean requestFromEU) {
    // Read only by the next initSDK call; it has no effect once the SDK has initialised.
    this.isAgreePrivacyStrategy = isAgreePrivacyStrategy;
    return super.setUserDataConsent(context, isAgreePrivacyStrategy, requestFromEU);
  }
}
