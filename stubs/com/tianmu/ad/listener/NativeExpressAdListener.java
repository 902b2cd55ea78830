/* Stand-in for Tianmu's com.tianmu.ad.listener.NativeExpressAdListener: a native express ad's load and show events. */
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.error.TianmuError;

import java.util.List;

public interface NativeExpressAdListener {

    void onAdReceive(List<NativeExpressAdInfo> adInfos);

    void onAdFailed(TianmuError tianmuError);

    void onAdExpose(NativeExpressAdInfo adInfo);

    void onAdClick(NativeExpressAdInfo adInfo);

    void onAdClose(NativeExpressAdInfo adInfo);

    void onRenderFailed(NativeExpressAdInfo adInfo, TianmuError tianmuError);
}
