/* Stand-in for TopOn's com.anythink.core.api.MediationInitCallback: a network init manager's answer. */
package com.anythink.core.api;

public interface MediationInitCallback {

    void onSuccess();

    void onFail(String message);
}
