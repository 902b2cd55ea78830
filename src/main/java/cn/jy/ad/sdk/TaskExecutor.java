package cn.jy.ad.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池与主线程回调
 */
public class TaskExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "jy-sdk");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * 在主线程执行（回调开发者）
     */
    public static void run(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
