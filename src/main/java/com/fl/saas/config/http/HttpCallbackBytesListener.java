package com.fl.saas.config.http;

public interface HttpCallbackBytesListener {

    void onSuccess(byte[] bytes);

    void onError(Exception exception);
}
