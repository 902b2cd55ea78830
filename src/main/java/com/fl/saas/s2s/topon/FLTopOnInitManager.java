/*
 * Process-wide singleton that initializes YdConfig once from the server's app_id. It also holds a
 * key-to-object cache shared by the TopOn adapters, where ads won at bid time wait until the
 * host's later load call pops them. Both initSDK overloads funnel into the synchronized
 * InitCallback version, which uses isInit to skip repeat initialization.
 */
package com.fl.saas.s2s.topon;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.fl.saas.ydsdk.manager.YdConfig;

import java.util.HashMap;
import java.util.Map;

public class FLTopOnInitManager extends ATInitMediation {

    interface InitCallback {
        void onFinish();
    }

    /**
     * Set only after YdConfig.init returns; once true, every later initSDK call goes straight to
     * the callback.
     */
    private boolean isInit;
    private static FLTopOnInitManager sInstance;
    private HashMap<String, Object> mMultiAdObjects = new HashMap<>();

    private FLTopOnInitManager() {

    }

    public static synchronized FLTopOnInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new FLTopOnInitManager();
        }
        return sInstance;
    }

    @Override
    public String getNetworkName() {
        return "FL Custom";
    }

    @Override
    public String getNetworkVersion() {
        return "2.7.9";
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serverMap, MediationInitCallback mediationInitCallback) {
        // Adapts the host's MediationInitCallback to the local callback, so only onSuccess is ever
        // reported from here, once init completes.
        this.initSDK(context, serverMap, new InitCallback() {
            @Override
            public void onFinish() {
                if (mediationInitCallback != null) {
                    mediationInitCallback.onSuccess();
                }
            }
        });
    }

    public synchronized void initSDK(Context context, Map<String, Object> serverMap, final InitCallback initCallback) {


        if(isInit){
            if(initCallback != null){
                initCallback.onFinish();
            }
            return;
        }

        String appId  = (String) serverMap.get("app_id");

        // An empty app_id returns without any callback and leaves isInit false, so a later call
        // with a valid id can still initialize.
        if(TextUtils.isEmpty(appId)){
            return;
        }

        YdConfig.getInstance().init(context, appId);

        isInit = true;
        if(initCallback != null){
            initCallback.onFinish();
        }
    }

    /**
     * Removal on read makes each cached entry single-use; an unknown or already popped key returns
     * null.
     */
    public synchronized Object popBidAdObject(String key) {
        if (mMultiAdObjects != null && mMultiAdObjects.containsKey(key)) {
            return mMultiAdObjects.remove(key);
        }
        return null;
    }

    /**
     * A repeated key overwrites the earlier object; the adapters use fresh random UUIDs as keys.
     */
    public void putBidAdObject(String key, Object object) {
        if (mMultiAdObjects != null) {
            mMultiAdObjects.put(key, object);
        }
    }

}
