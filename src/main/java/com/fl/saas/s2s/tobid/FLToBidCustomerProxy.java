/*
 * Bridges the WindMill custom-adapter contract to YdConfig. initializeADN reads appId from the
 * server-sent custom_info JSON string, initializes YdConfig with it, and reports success or
 * failure back to the host through callInitSuccess or callInitFail. The remaining overrides return
 * fixed version values or only log.
 */
package com.fl.saas.s2s.tobid;

import android.content.Context;
import android.util.Log;

import com.fl.saas.common.util.CommConstant;
import com.fl.saas.ydsdk.manager.YdConfig;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

/**
 * ToBid客户端轮询
 */
public class FLToBidCustomerProxy extends WMCustomAdapterProxy {
    private static final String TAG = CommConstant.getClassTag("FLToBid", FLToBidCustomerProxy.class);
    /**
     * 接入sdk初始化
     * @param context 上下文
     * @param map 服务端下发的数据
     */
    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        // A non-String or malformed custom_info throws inside this block, and the catch below
        // reports it through callInitFail instead of letting it escape.
        try {
            String customInfo = (String) map.get("custom_info");
            JSONObject customInfoJson = new JSONObject(customInfo);
            // optString returns an empty string when appId is absent, so YdConfig is then given an
            // empty id and nothing throws at this step.
            String appId = customInfoJson.optString("appId");

            Log.d(TAG, "initializeADN:" + appId);

            YdConfig.getInstance().init(context, appId);

            callInitSuccess();
        } catch (Throwable e ) {
            e.printStackTrace();
            // The adapter-load error code is reused here to report an init failure.
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage());
        }

    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }


    @Override
    public String getNetworkSdkVersion() {
        return "2.7.9";
    }

    @Override
    public void notifyPrivacyStatusChange() {
        Log.d(TAG, "notifyPrivacyStatusChange");
    }


}
