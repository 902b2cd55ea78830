/* Stand-in for GDT's com.qq.e.ads.cfg.VideoOption and its Builder (the stand-in's ads have no video). */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
