package com.fl.saas.base.interfaces;

/** Told when the server verified the reward of a video (server_verify in the config). */
public interface AdViewVideoCheckListener {

    void onVideoCheckReward(String transactionId);
}
