/*
 * Native loader subclass that, after the SDK constructor, records its placement id in
 * Global.nativePlacementId, which the native listeners read to tag their callbacks, and calls
 * PhoneInfo.init.
 */
package com.evlavio.main.tn;

import android.content.Context;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.evlavio.main.Global;
import com.evlavio.main.PhoneInfo;

public class MKNative extends ATNative {

    public MKNative(Context mContext, String pid, ATNativeNetworkListener nativeNetworkListener) {
        super(mContext, pid, nativeNetworkListener);
        Global.nativePlacementId = pid;
        PhoneInfo.init(mContext);
    }
}
