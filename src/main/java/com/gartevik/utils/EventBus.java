package com.gartevik.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands events to the registered subscribers, and runs tasks, on the main thread. */
public class EventBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus instance = new EventBus();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Subscriber subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Subscriber subscriber : subscribers) subscriber.onEvent(event);
            }
        }, 0L);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
