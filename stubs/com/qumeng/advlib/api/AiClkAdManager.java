/*
 * Stand-in for Qumeng's com.qumeng.advlib.api.AiClkAdManager: the SDK's entry. After init, an ad
 * request hands out bidding tokens for a slot and ad type, and invokeADV loads the ad of an adm that
 * came back for one of its tokens. An adm is the JSON creative the DSP answered with its "token";
 * an empty adm, or one that is not JSON or not for a token this SDK gave for that slot and type,
 * calls onAdFailed.
 */
package com.qumeng.advlib.api;

import android.text.TextUtils;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.MultiAdObject;
import com.qumeng.advlib.core.QMConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AiClkAdManager {

    private static final AiClkAdManager instance = new AiClkAdManager();

    private QMConfig config;
    private boolean personalRecommend = true;
    /** token -> the slot id and ad type it was given for */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static String getSdkVersion() {
        return "3.465.10.431";
    }

    public static AiClkAdManager getInstance() {
        return instance;
    }

    public void init(QMConfig config) {
        this.config = config;
    }

    public void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }

    public AdRequest createAdRequest() {
        return new AdRequest();
    }

    public final class AdRequest {

        /** A token for the slot and ad type, or null before init or without a slot. */
        public String getBiddingToken(AdRequestParam param) {
            if (config == null || TextUtils.isEmpty(param.getAdslotID())) {
                return null;
            }
            String token = "qm." + (personalRecommend ? "p." : "n.") + UUID.randomUUID();
            tokens.put(token, param.getAdslotID() + "/" + param.getAdType());
            return token;
        }

        public void invokeADV(AdRequestParam param) {
            AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
            if (TextUtils.isEmpty(param.getAdm())) {
                listener.onAdFailed("adm is empty");
                return;
            }
            JSONObject ad;
            try {
                ad = new JSONObject(param.getAdm());
            } catch (JSONException e) {
                listener.onAdFailed("unknown adm");
                return;
            }
            if (!(param.getAdslotID() + "/" + param.getAdType()).equals(tokens.get(ad.optString("token")))) {
                listener.onAdFailed("unknown adm");
                return;
            }
            listener.onADLoaded(new MultiAdObject(ad));
        }
    }
}
