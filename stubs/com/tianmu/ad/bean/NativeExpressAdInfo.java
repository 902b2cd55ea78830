/* Stand-in for Tianmu's com.tianmu.ad.bean.NativeExpressAdInfo: a loaded express ad of the asked size; render() exposes its view. */
package com.tianmu.ad.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tianmu.ad.entity.TianmuAdSize;
import com.tianmu.ad.listener.NativeExpressAdListener;

public class NativeExpressAdInfo extends AdInfoStandIn {

    private final NativeExpressAdListener listener;
    private final TianmuAdSize size;

    public NativeExpressAdInfo(Context context, String slotId, TianmuAdSize size, NativeExpressAdListener listener) {
        super(context, slotId);
        this.size = size;
        this.listener = listener;
    }

    /** The ad's view, as wide and high as asked (0 = fill the width, wrap the height). */
    public View getNativeExpressAdView() {
        View view = view();
        view.setLayoutParams(new ViewGroup.LayoutParams(size.getWidth() > 0 ? size.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                size.getHeight() > 0 ? size.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void exposed() {
        listener.onAdExpose(this);
    }

    @Override
    protected void clicked() {
        listener.onAdClick(this);
    }

    @Override
    protected void closed() {
        listener.onAdClose(this);
    }
}
