package cn.jy.ad.sdk;

import java.util.concurrent.Future;

import cn.jy.ad.sdk.jyapi.AdSdk;

/**
 * 正常启动：在后台等初始化结束，成功则启动并回调成功，否则回调初始化的错误
 */
public class StartAsyncTask implements Runnable {

    private final AdSdk.Callback callback;

    public StartAsyncTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Future<?> future;
        synchronized (SdkState.class) {
            future = SdkState.initFuture;
        }
        try {
            future.get();
        } catch (Exception e) {
            // InitTask 自己记下错误
        }
        final SdkState.Failure failure = SdkState.initResult;
        if (failure == null) {
            SdkState.started = true;
        }
        TaskExecutor.run(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (failure == null) {
                    callback.onSuccess();
                } else {
                    callback.onFail(failure.code, failure.message);
                }
            }
        });
    }
}
