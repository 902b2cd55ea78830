package com.fl.saas.config.http;

public interface HttpCallbackStringListener {

    void onSuccess(String result);

    void onError(Exception e);

    /** The server sent the client elsewhere (a 3xx with a Location). */
    void onJump(String uri);
}
