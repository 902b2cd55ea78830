package cn.jy.ad.sdk;

/**
 * AdSdk.start 的锁
 */
public final class StartLock {
    private StartLock() {
    }
}
