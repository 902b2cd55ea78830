/* Stand-in for TopOn's com.anythink.core.api.ATNetworkConfirmInfo: a download confirmation handed to app listeners. */
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
