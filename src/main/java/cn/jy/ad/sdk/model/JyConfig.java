package cn.jy.ad.sdk.model;

/**
 * 初始化参数
 */
public class JyConfig {

    private final String appId;
    private final String channelId;

    private JyConfig(Builder builder) {
        this.appId = builder.appId;
        this.channelId = builder.channelId;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public static class Builder {
        private String appId;
        private String channelId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public JyConfig build() {
            return new JyConfig(this);
        }
    }
}
