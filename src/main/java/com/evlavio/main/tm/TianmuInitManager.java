/*
 * Process-wide singleton that initialises the Tianmu SDK once and passes the outcome to every
 * adapter waiting on it. After success, callers get onSuccess at once. While init runs, callers
 * are queued in mListeners under mLock. The first caller checks app_id and slot_id, queues its
 * callback and posts the SDK init to the main looper. When the SDK finishes or fails,
 * callbackResult notifies and clears the queue and drops the in-progress flag, so after a failure
 * the next caller starts a fresh attempt.
 */
package com.evlavio.main.tm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.tianmu.TianmuSDK;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.config.TianmuCustomController;
import com.tianmu.config.TianmuInitConfig;
import com.tianmu.listener.TianmuInitListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TianmuInitManager extends ATInitMediation {
  private static TianmuInitManager sInstance;
  private List<MediationInitCallback> mListeners;

  private final Object mLock = new Object();
  /**
   * Set only on SDK success and read without the lock as a fast path.
   */
  private boolean mHasInit;

  /**
   * Bound to the main looper, so the SDK init runs on the UI thread whatever thread calls initSDK.
   */
  private Handler mHandler;

  private boolean mIsOpenDirectDownload = false;

  /**
   * True from the first caller's claim until callbackResult runs or a key check fails.
   */
  private AtomicBoolean mIsIniting = new AtomicBoolean(false);

  private TianmuInitManager() {
    mHandler = new Handler(Looper.getMainLooper());
  }

  public static synchronized TianmuInitManager getInstance() {
    if (sInstance == null) {
      sInstance = new TianmuInitManager();
    }
    return sInstance;
  }

  public synchronized void initSDK(Context context, Map<String, Object> serverExtra) {

    initSDK(context, serverExtra, null);
  }

  @Override
  public synchronized void initSDK(final Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {

    // The framework's own entry point passes consent as true.
    initSDK(context, serverExtra,true, callback);
  }

  public void initSDK(final Context context, Map<String, Object> serverExtra,boolean isAgreePrivacyStrategy, MediationInitCallback callback) {
    if (mHasInit) {
      if (callback != null) {
        callback.onSuccess();
      }
      return;
    }

    synchronized (mLock) {
      // Later callers are queued rather than starting a second init; mListeners already exists
      // because the caller that set the flag created it.
      if (mIsIniting.get()) {
        if (callback != null) {
          mListeners.add(callback);
        }
        return;
      }

      if (mListeners == null) {
        mListeners = new ArrayList<>();
      }

      mIsIniting.set(true);
    }

    // The key checks run after the in-progress flag is claimed, so each failure path clears it
    // before returning.
    if (!serverExtra.containsKey("app_id")) {
      mIsIniting.set(false);
      callback.onFail("app_id is null");
      return;
    }

    if (!serverExtra.containsKey("slot_id")) {
      mIsIniting.set(false);
      callback.onFail("slot_id is null");
      return;
    }

    final String appId = (String) serverExtra.get("app_id");

    // Added only after both checks pass, so a rejected caller is never queued.
    if (callback != null) {
      mListeners.add(callback);
    }

    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // Only the first caller's consent flag reaches the SDK; flags from queued callers are
        // ignored.
        initTianmuAd(context, appId, isAgreePrivacyStrategy);
      }
    });

  }

  private void initTianmuAd(Context context, final String appId, boolean isAgreePrivacyStrategy) {
    try {
      TianmuSDK.getInstance().init(
          context,
          new TianmuInitConfig.Builder()
              .appId(appId)
              .debug(true)
              .agreePrivacyStrategy(isAgreePrivacyStrategy)
              .setTianmuCustomController(new TianmuCustomController() {
                @Override
                public String getDevOaid() {
                  return getOaid();
                }

                @Override
                public String getDevVaid() {
                  return getVaid();
                }
              })

              .build(),
          new TianmuInitListener() {
            @Override
            public void onInitFinished() {
              // Set before notifying, so a callback that calls initSDK again takes the fast path.
              mHasInit = true;
              callbackResult(true, null, null);
            }

            @Override
            public void onInitFailed(TianmuError tianmuError) {
              // callbackResult joins these as "code:error".
              callbackResult(false, tianmuError.getCode() + "", tianmuError.getError());
            }
          });
    } catch (Throwable e) {
      // An exception thrown by init gives an empty code, so callers see ":" plus the message.
      callbackResult(false, "", e.getMessage());
    }
  }

  private void callbackResult(boolean isSuccess, String code, String error) {
    // Draining under mLock stops new callers from queuing midway; clearing the list and the flag
    // together lets a later call start a new init.
    synchronized (mLock) {
      int size = mListeners.size();
      for (int i = 0; i < size; i++) {
        MediationInitCallback callback = mListeners.get(i);
        if (callback != null) {
          if (isSuccess) {
            callback.onSuccess();
          } else {
            callback.onFail(code + ":" + error);
          }
        }
      }

      mListeners.clear();
      mIsIniting.set(false);
    }
  }

  @Override
  public String getNetworkVersion() {
    try {
      return TianmuSDK.getInstance().getSdkVersion();
    } catch (Throwable e) {
    }
    // Returns an empty string when the SDK version lookup throws.
    return "";
  }

  @Override
  public String getNetworkName() {
    return "tianmu";
  }

  /**
   * The custom controller gives the SDK null for both OAID and VAID.
   */
  private String getOaid() {
    return null;
  }

  private String getVaid() {
    return null;
  }


}
