/*
 * Static entry point for the SDK. init validates its arguments and, when SdkState.status allows
 * it, sets the status to 1 and submits an InitTask to the shared executor, storing the Future in
 * SdkState.initFuture. start reads SdkState to choose the task that answers the caller's Callback.
 */
package cn.jy.ad.sdk.jyapi;

import android.content.Context;
import android.text.TextUtils;

import cn.jy.ad.sdk.AdManagerHolder;
import cn.jy.ad.sdk.InitHelper;
import cn.jy.ad.sdk.InitTask;
import cn.jy.ad.sdk.SdkState;
import cn.jy.ad.sdk.StartAsyncTask;
import cn.jy.ad.sdk.StartLock;
import cn.jy.ad.sdk.StartWhenInitTask;
import cn.jy.ad.sdk.StartWhenUninitTask;
import cn.jy.ad.sdk.TaskExecutor;
import cn.jy.ad.sdk.model.JyConfig;

/**
 * 广告sdk管理类
 */
public class AdSdk {

    /**
     * 获取广告工厂管理类
     */
    public static AdManager getAdManager() {
        return AdManagerHolder.instance;
    }

    /**
     * 初始化；参数无效时打印异常并直接返回
     *
     * @param context 上下文
     * @param config  初始化参数
     */
    public static void init(Context context, JyConfig config) {
        InitHelper initHelper = new InitHelper(context);
        // The checks and the status update share the SdkState monitor, so two concurrent init
        // calls cannot both see status 0 and submit two InitTasks.
        synchronized (SdkState.class) {
            try {
                // An invalid argument is thrown and caught at once: the stack trace is printed and
                // init returns with SdkState unchanged, so the caller never receives an exception.
                if (context == null) {
                    throw new RuntimeException("context不能为空");
                } else if (config == null) {
                    throw new RuntimeException("初始化参数不能为空");
                } else if (TextUtils.isEmpty(config.getAppId())) {
                    throw new RuntimeException("appId不能为空");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
            // 只在状态为 0 或 3 时开始初始化，并将状态置为 1
            if (SdkState.status == 0 || SdkState.status == 3) {
                SdkState.status = 1;
                SdkState.initFuture = TaskExecutor.executor.submit(new InitTask(initHelper, context, config));
            }
        }
    }

    /**
     * 启动
     *
     * @param callback 完成或失败时回调
     */
    public static void start(AdSdk.Callback callback) {
        // This holds StartLock, not the SdkState monitor used by init. A start call before any
        // accepted init sees status 0 and gets StartWhenUninitTask. Otherwise a non-null
        // SdkState.initResult selects StartWhenInitTask, and a null one runs StartAsyncTask on the
        // executor.
        synchronized (StartLock.class) {
            if (SdkState.status == 0) {
                // 未完成初始化,不能启动
                TaskExecutor.run(new StartWhenUninitTask(callback));
            } else {
                if (SdkState.initResult != null) {
                    // 初始化过程有错，直接回调
                    TaskExecutor.run(new StartWhenInitTask(callback));
                } else {
                    // 正常启动
                    TaskExecutor.executor.execute(new StartAsyncTask(callback));
                }
            }
        }
    }

    public interface Callback {
        /**
         * 启动成功时回调
         */
        void onSuccess();

        /**
         * 启动失败时回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onFail(int code, String message);
    }
}
