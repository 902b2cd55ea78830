/*
 * Connects the ad platform's bidding and offer-loading calls to the AiClkAdManager SDK through one
 * shared, lazily created adapter. Building the adapter checks that the bundled SDK reports the
 * expected version. getBiddingTokens initializes the SDK once under its privacy rules, then asks
 * it for a token for the slot read from the reference JSON. loadOffer turns a won offer's adm into
 * a loaded SDK ad and returns it as a QmDspOffer. loadOffer does not call initSdk itself.
 */
package com.anythink.basead.bidding;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.basead.dsp.adapter.BaseDspAdapter;
import com.anythink.basead.dsp.load.listener.OfferLoadListener;
import com.anythink.basead.error.ErrorFactory;
import com.anythink.core.api.ATSDK;
import com.anythink.core.common.base.PrivacySetting;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.AdOffer;
import com.anythink.core.common.entity.AdRequestInfo;
import com.anythink.core.common.utils.DeviceInfoUtils;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core.QMCustomControl;

import org.json.JSONArray;
import org.json.JSONObject;

public class QmBiddingAdapter extends BaseDspAdapter {
    private final String tag = this.getClass().getSimpleName();

    /**
     * Compared with AiClkAdManager.getSdkVersion() in the constructor; any difference makes
     * construction, and so getInstance, throw.
     */
    private final String sdkVersion = "3.465.10.431";
    /**
     * Volatile so the double-checked read in getInstance never sees a reference to a partly built
     * adapter.
     */
    private volatile static QmBiddingAdapter instance;
    private Context context;
    /**
     * Set only after AiClkAdManager init returns, and checked both outside and inside the lock in
     * initSdk.
     */
    private boolean initialized;

    /**
     * If the constructor throws on a version mismatch, instance stays null and each later call
     * tries to construct again and throws again.
     */
    public static QmBiddingAdapter getInstance() {
        if (instance == null) {
            synchronized (QmBiddingAdapter.class) {
                if (instance == null) {
                    instance = new QmBiddingAdapter();
                }
            }
        }
        return instance;
    }

    private QmBiddingAdapter() {
        // This context is the one later passed to builder.build in initSdk.
        context = SdkContext.getInstance().getContext();

        if (!sdkVersion.equals(AiClkAdManager.getSdkVersion())) {
            throw sneakyThrow(new Exception("QM Plugin version is wrong"));
        }
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked under erasure, so a checked exception escapes without a
        // throws clause. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)" so the compiler sees the path end.
        throw (T) throwable;
    }

    /**
     * Runs the SDK setup at most once per adapter: the first check skips the lock once setup is
     * done, and the second stops a thread that waited on the lock from repeating it.
     */
    private void initSdk() {
        if (initialized) {
            return;
        }

        synchronized (this) {
            if (initialized) {
                return;
            }
            int personalizedAdStatus = 0;
            try {
                // If the status lookup throws, the status stays 0, which leaves personal
                // recommendation on.
                personalizedAdStatus = ATSDK.getPersionalizedAdStatus();
            } catch (Throwable e) {
                //ignore
            }
            // Only status 2 turns personal recommendation off; for example, 0 or 1 gives true and
            // 2 gives false.
            boolean enabled = personalizedAdStatus != 2;
            AiClkAdManager.getInstance().setPersonalRecommend(enabled);

            QMConfig.Builder builder = new QMConfig.Builder();
            // The SDK asks these callbacks whether it may read each device identifier, and each
            // answer is worked out at the time of the call.
            builder.customControl(new QMCustomControl() {
                @Override
                public boolean isCanUsePhoneState() {
                    // Phone state is allowed only when device info is allowed overall and none of
                    // imei, imsi or mac is blocked; one blocked key refuses it.
                    if (!PrivacySetting.getInstance(SdkContext.getInstance().getContext()).canUseDeviceInfo()) {
                        return false;
                    }
                    if (SdkContext.getInstance().isDeviceInfoBlocked("imei")) {
                        return false;
                    }
                    if (SdkContext.getInstance().isDeviceInfoBlocked("imsi")) {
                        return false;
                    }

                    return !SdkContext.getInstance().isDeviceInfoBlocked("mac");
                }

                @Override
                public boolean isCanUseAppList() {
                    // The installed app list is refused in every case.
                    return false;
                }

                @Override
                public boolean isCanUseAndroidId() {
                    // Android ID needs device info allowed overall and the android_id key not
                    // blocked.
                    if (!PrivacySetting.getInstance(SdkContext.getInstance().getContext()).canUseDeviceInfo()) {
                        return false;
                    }
                    return !SdkContext.getInstance().isDeviceInfoBlocked("android_id");
                }

                @Override
                public String getOaid() {
                    // The OAID comes from the host's device utilities, not from the SDK.
                    return DeviceInfoUtils.getOaid();
                }
            });
            AiClkAdManager.getInstance().init(builder.build(context));

            // If init throws, this line is skipped and a later token request runs the setup again.
            initialized = true;
        }
    }


    /**
     * Returns null only when the reference has no slot id. Otherwise it returns an array holding
     * one {slot_id, token} object, or an empty array if the format is unsupported or any step
     * throws.
     */
    @Override
    public JSONArray getBiddingTokens(String reference, int adSourceType) {
        JSONArray array = new JSONArray();
        try {
            String slotID = parseSlotId(reference);

            if (TextUtils.isEmpty(slotID)) {
                return null;
            }
            initSdk();
            int adType = -1;
            // Maps the platform format to the SDK ad type: 0 to 3, 1 to 4, 3 to 2, 4 to 6. Any
            // other value, such as 2, keeps -1 and adds no entry.
            switch (adSourceType) {
                case 0:
                    adType = 3;
                    break;
                case 1:
                    adType = 4;
                    break;
                case 3:
                    adType = 2;
                    break;
                case 4:
                    adType = 6;
                    break;
            }
            if (adType > 0) {
                AdRequestParam requestParam = new AdRequestParam.Builder()
                        .adslotID(slotID)
                        .adType(adType)
                        .build();

                // A new SDK request object is created for each token call.
                String token = AiClkAdManager.getInstance().createAdRequest().getBiddingToken(requestParam);
                JSONObject itemJsonObject = new JSONObject();
                itemJsonObject.put("slot_id", slotID);
                itemJsonObject.put("token", token);
                array.put(itemJsonObject);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Reads reference JSON such as {"262":{"slot_id":"abc"}} and returns "abc". Returns null for
     * an empty reference, malformed JSON, or a missing "262" object or slot_id.
     */
    private static String parseSlotId(String reference) {
        String slotID = null;
        try {
            if (!TextUtils.isEmpty(reference)) {
                JSONObject referenceObject = new JSONObject(reference);
                JSONObject qmObject = referenceObject.optJSONObject("262");
                if (qmObject != null) {
                    slotID = qmObject.optString("slot_id", null);
                }
            }
        } catch (Throwable e) {

        }
        return slotID;
    }

    /**
     * Reports the result through callback once: at once on failure before the request starts, or
     * later from the SDK listener. Each failure uses error code 30008, and a null callback is
     * allowed.
     */
    @Override
    public void loadOffer(final AdOffer adOffer, AdRequestInfo requestData, final OfferLoadListener callback) {
        String adm = adOffer.getAdm();
        if (TextUtils.isEmpty(adm)) {
            if (callback != null) {
                callback.onLoadFailed(adOffer, ErrorFactory.createError("30008", "Adx DSP SDK Offer is empty."));
            }
            return;
        }
        try {
            int adType = -1;
            // Uses the same format to ad type table as getBiddingTokens.
            switch (requestData.format) {
                case 0:
                    adType = 3;
                    break;
                case 1:
                    adType = 4;
                    break;
                case 3:
                    adType = 2;
                    break;
                case 4:
                    adType = 6;
                    break;
            }
            if (adType > 0) {
                // May be null if the reference has no slot id; it is still passed to the builder.
                String slotID = parseSlotId(requestData.reference);

                AdRequestParam requestParam = new AdRequestParam.Builder()
                        .setAdm(adm)
                        .adType(adType)
                        .adslotID(slotID)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                if (callback != null) {
                                    // A successful load wraps the SDK ad object in a QmDspOffer
                                    // for the caller.
                                    callback.onLoadSuccess(adOffer, new QmDspOffer(iMultiAdObject));
                                }
                            }

                            @Override
                            public void onAdFailed(String msg) {
                                if (callback != null) {
                                    callback.onLoadFailed(adOffer, ErrorFactory.createError("30008", "Adx DSP SDK Offer load fail:" + msg));
                                }
                            }
                        }).build();

                // Starts the load; the result arrives later through the listener above, so the
                // method returns here without calling callback.
                AiClkAdManager.getInstance().createAdRequest().invokeADV(requestParam);
                return;
            } else {
                if (callback != null) {
                    // Reached for formats outside the table, for example format 2.
                    callback.onLoadFailed(adOffer, ErrorFactory.createError("30008", "Adx DSP SDK Offer load fail:with unsupport format:" + requestData.format));
                }
            }
        } catch (Throwable e) {
            if (callback != null) {
                // Catches any error thrown while the request is built or started, and reports its
                // message.
                callback.onLoadFailed(adOffer, ErrorFactory.createError("30008", "Adx DSP SDK Offer with error:" + e.getMessage()));
            }

        }
    }
}
