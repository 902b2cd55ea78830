package cn.jy.ad.sdk;

import cn.jy.ad.sdk.jyapi.AdSdk;

/**
 * 未初始化就启动：回调失败
 */
public class StartWhenUninitTask implements Runnable {

    public static final int ERROR_UNINIT = 1001;

    private final AdSdk.Callback callback;

    public StartWhenUninitTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFail(ERROR_UNINIT, "sdk未初始化，请先调用AdSdk.init");
        }
    }
}
