/*
 * Reports ad errors to the backend. Each method builds a map holding the app id and device id from
 * PhoneInfo, the placement id, a numeric type, the error text and the name of the failing method,
 * then posts it to the error-report URL from DeviceUtils.
 */
package com.evlavio.main.tn;

import com.evlavio.main.BaseFunction;
import com.evlavio.main.DeviceUtils;
import com.evlavio.main.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

public class Functions {

    /**
     * 上报错误信息
     */
    public static void collectError(MKError errorMessage, String pid, String method, Integer type) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", PhoneInfo.getInstance().getAppid());
        map.put("placementId", pid);
        map.put("deviceId", PhoneInfo.getInstance().getDeviceId());
        map.put("type", type);
        map.put("message", errorMessage.toString());
        map.put("errorMethod", method);

        BaseFunction.post(DeviceUtils.getErrorMessageRequest(), map);
    }

    /**
     * Sends the same report as collectError with type fixed at 4 and the user id added; options is
     * put in only when non-null, so otherwise the key is left out rather than sent as null.
     */
    public static void collectRewardError(MKError errorMessage, String pid, String method, String userId, String options) {
        Map<String, Object> map = new HashMap<>();
        map.put("appid", PhoneInfo.getInstance().getAppid());
        map.put("placementId", pid);
        map.put("deviceId", PhoneInfo.getInstance().getDeviceId());
        map.put("type", 4);
        map.put("message", errorMessage.toString());
        map.put("errorMethod", method);
        map.put("userId", userId);
        if (options != null) {
            map.put("options", options);
        }
        BaseFunction.post(DeviceUtils.getErrorMessageRequest(), map);
    }
}
