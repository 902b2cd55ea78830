package com.fl.saas.api.mixNative;

/** For an app that plays a native ad's video in its own player: the reports of that play. */
public interface NativeCustomizeVideo {

    String getVideoUrl();

    void reportVideoAutoStart();

    void reportVideoStart();

    void reportVideoStart(long duration);

    void reportVideoStartError(int what, int extra);

    void reportVideoError(long milliseconds, int what, int extra);

    void reportVideoPause(long milliseconds);

    void reportVideoContinue(long milliseconds);

    void reportVideoBreak(long milliseconds);

    void reportVideoFirst();

    void reportVideomMidpoint();

    void reportVideoThird();

    void reportVideoFinish();
}
