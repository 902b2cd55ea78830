package com.fl.saas.base.interfaces;

/** Told when the server verified a reward. */
public interface VideoVerifyRequstListener {

    void onResult();
}
