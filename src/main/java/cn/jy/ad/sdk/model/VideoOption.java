package cn.jy.ad.sdk.model;

/**
 * 视频参数
 */
public class VideoOption {

    private final boolean autoPlayMuted;

    public VideoOption(boolean autoPlayMuted) {
        this.autoPlayMuted = autoPlayMuted;
    }

    /**
     * 是否静音自动播放
     */
    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }
}
