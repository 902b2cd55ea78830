package com.fl.saas.config.utils.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private static volatile ThreadPoolManager sInstance;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "yd-saas-pool");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
