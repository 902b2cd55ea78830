package com.fl.saas.videocache;

/** A video to play, with how many bytes of it to load ahead. */
public class VideoPreLoadModel {

    public final int preloadBytes;
    public final String url;

    public VideoPreLoadModel(int preloadBytes, String url) {
        this.preloadBytes = preloadBytes;
        this.url = url;
    }
}
