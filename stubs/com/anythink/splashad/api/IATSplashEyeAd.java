/* Stand-in for TopOn's com.anythink.splashad.api.IATSplashEyeAd: a splash "eye" ad handed on at dismiss (none from custom adapters). */
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
