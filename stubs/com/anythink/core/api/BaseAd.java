/* Stand-in for TopOn's com.anythink.core.api.BaseAd: an ad object an adapter hands to TopOn. */
package com.anythink.core.api;

public abstract class BaseAd {
}
