/*
 * Initialises the Jy ad SDK for the Jyad adapters and passes the outcome to every waiting
 * MediationInitCallback. Callers that register while a start is pending are queued, and all of
 * them are notified together when AdSdk.start reports success or failure. Callers that arrive
 * after a success are answered at once. A failure clears isInit, so the next call tries again.
 */
package com.taltevik.toponadapterjyad;

import android.content.Context;

import cn.jy.ad.sdk.jyapi.AdSdk;
import cn.jy.ad.sdk.model.JyConfig;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JyADInitManager extends ATInitMediation {

    /**
     * isInit means a start has been issued or has succeeded; isComplete means it succeeded. isInit
     * true with isComplete false means a start is still pending.
     */
    private boolean isInit;
    private boolean isComplete;

    private List<MediationInitCallback> onInitCallbacks = new ArrayList<>();

    /**
     * Holder idiom: the single instance is created when getInstance first touches Holder.
     */
    private static class Holder {
        static JyADInitManager INSTANCE = new JyADInitManager();
    }

    public static JyADInitManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String getNetworkName() {
        return "Jyad";
    }

    @Override
    public String getNetworkVersion() {
        return "2.0.2";
    }

    /**
     * Notifies each queued callback with the same outcome and then empties the queue, so every
     * registration is answered at most once.
     */
    private void callComplete(boolean isSuccess, String message) {
        if (onInitCallbacks != null && onInitCallbacks.size() > 0) {
            for (int i = 0; i < onInitCallbacks.size(); i++) {
                MediationInitCallback callback = onInitCallbacks.get(i);
                if (callback != null) {
                    if (isSuccess) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(message);
                    }
                }
            }
            onInitCallbacks.clear();
        }
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        init(context, serviceExtras, callback);
    }

    public void init(Context context, Map<String, Object> serviceExtras, MediationInitCallback callback) {
        // The application context, not the caller's, is what reaches AdSdk.init.
        context = context.getApplicationContext();

        // The same callback object is queued only once, even when init is called with it
        // repeatedly.
        if (callback != null && !onInitCallbacks.contains(callback)) {
            onInitCallbacks.add(callback);
        }

        if (isInit) {
            if (isComplete) {
                callComplete(true, "Already been initialized");
            }
            return;
        }

        // Both keys must be present before a start is issued. A missing key fails every queued
        // callback, not only the current caller's.
        if (!serviceExtras.containsKey("appId")) {
            callComplete(false, "appId is null");
            return;
        }

        if (!serviceExtras.containsKey("slotId")) {
            callComplete(false, "slotId is null");
            return;
        }

        isInit = true;
        isComplete = false;
        JyConfig jyConfig = buildConfig(serviceExtras);
        AdSdk.init(context, jyConfig);
        AdSdk.start(new AdSdk.Callback() {
            @Override
            public void onSuccess() {
                isComplete = true;
                callComplete(true, "JyAd initialization successful");
            }

            @Override
            public void onFail(int code, String message) {
                // Cleared so a later init call starts over instead of returning early at the
                // isInit check.
                isInit = false;
                message = "JyAd initialization failed,code:" + code + ",msg:" + message;
                callComplete(false, message);
            }
        });
    }

    private static JyConfig buildConfig(Map<String, Object> serviceExtras) {
        String appId = (String) serviceExtras.get("appId");
        // channelId is optional; when the key is absent an empty string is passed to the builder.
        String channelId = serviceExtras.containsKey("channelId")?(String) serviceExtras.get("channelId"):"";
        return new JyConfig.Builder()
                .appId(appId)
                .channelId(channelId)
                .build();
    }

}
