package cn.jy.ad.sdk.model;

/**
 * 广告位请求参数
 */
public class AdCode {

    private final String codeId;
    private final boolean mute;
    private final int width;
    private final int height;
    private final int adCount;

    private AdCode(Builder builder) {
        this.codeId = builder.codeId;
        this.mute = builder.mute;
        this.width = builder.width;
        this.height = builder.height;
        this.adCount = builder.adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * 期望的广告宽高（px），0 表示不限
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 一次请求的广告条数（信息流、draw、自渲染）
     */
    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private String codeId;
        private boolean mute;
        private int width;
        private int height;
        private int adCount = 1;

        /**
         * 广告位id
         */
        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * 是否静音
         */
        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public Builder setImgAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public AdCode build() {
            return new AdCode(this);
        }
    }
}
