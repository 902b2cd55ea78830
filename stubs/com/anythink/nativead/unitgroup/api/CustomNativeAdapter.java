/* Stand-in for TopOn's com.anythink.nativead.unitgroup.api.CustomNativeAdapter: the base of a custom native adapter, which answers a CustomNativeAd. */
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
