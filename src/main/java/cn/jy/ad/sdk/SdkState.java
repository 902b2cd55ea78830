package cn.jy.ad.sdk;

import java.util.concurrent.Future;

import cn.jy.ad.sdk.model.JyConfig;

/**
 * sdk的初始化与启动状态；status 与 initFuture 在 SdkState.class 锁内一起改
 */
public class SdkState {
    /**
     * 0 未初始化，1 初始化中，2 初始化完成，3 初始化失败（可以重新初始化）
     */
    public static volatile int status = 0;
    /**
     * 进行中或已结束的初始化任务
     */
    public static volatile Future<?> initFuture;
    /**
     * 初始化的错误，没有错误时为 null
     */
    public static volatile Failure initResult;
    /**
     * 初始化成功后的参数与应用包名
     */
    public static volatile JyConfig config;
    public static volatile String packageName;
    /**
     * 启动成功后为 true，此后才能加载广告
     */
    public static volatile boolean started;

    /**
     * 一个错误：错误码与错误信息
     */
    public static final class Failure {
        public final int code;
        public final String message;

        public Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
