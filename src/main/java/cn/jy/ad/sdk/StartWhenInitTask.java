package cn.jy.ad.sdk;

import cn.jy.ad.sdk.jyapi.AdSdk;

/**
 * 初始化有错时启动：回调初始化的错误
 */
public class StartWhenInitTask implements Runnable {

    private final AdSdk.Callback callback;
    private final SdkState.Failure failure = SdkState.initResult;

    public StartWhenInitTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onFail(failure.code, failure.message);
        }
    }
}
