package cn.jy.ad.sdk;

import android.content.Context;

import cn.jy.ad.sdk.model.JyConfig;

/**
 * 后台初始化：成功时状态置为 2，失败时记下错误并置为 3
 */
public class InitTask implements Runnable {

    public static final int ERROR_INIT = 1002;

    private final InitHelper initHelper;
    private final JyConfig config;

    public InitTask(InitHelper initHelper, Context context, JyConfig config) {
        this.initHelper = initHelper;
        this.config = config;
        // 新一轮初始化，清掉上一次的错误
        SdkState.initResult = null;
    }

    @Override
    public void run() {
        try {
            String packageName = initHelper.packageName();
            synchronized (SdkState.class) {
                SdkState.config = config;
                SdkState.packageName = packageName;
                SdkState.status = 2;
            }
        } catch (Throwable e) {
            synchronized (SdkState.class) {
                SdkState.initResult = new SdkState.Failure(ERROR_INIT, "初始化失败: " + e);
                SdkState.status = 3;
            }
        }
    }
}
