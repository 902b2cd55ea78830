/* Stand-in for Tianmu's com.tianmu.ad.NativeExpressAd: loads one express ad of the asked size for a slot (see AdStandIn). */
package com.tianmu.ad;

import android.content.Context;

import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.entity.TianmuAdSize;
import com.tianmu.ad.error.TianmuError;
import com.tianmu.ad.listener.NativeExpressAdListener;

import java.util.Collections;

public class NativeExpressAd extends AdStandIn<NativeExpressAdListener> {

    private final TianmuAdSize size;

    public NativeExpressAd(Context context, TianmuAdSize size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void failed(TianmuError error) {
        listener.onAdFailed(error);
    }

    @Override
    protected void received(String slotId) {
        listener.onAdReceive(Collections.singletonList(new NativeExpressAdInfo(context, slotId, size, listener)));
    }
}
