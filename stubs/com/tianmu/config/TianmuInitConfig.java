/* Stand-in for Tianmu's com.tianmu.config.TianmuInitConfig: the init settings and their builder. */
package com.tianmu.config;

public class TianmuInitConfig {

    private String appId;
    private boolean debug;
    private boolean agreePrivacyStrategy;
    private TianmuCustomController customController;

    public String getAppId() {
        return appId;
    }

    public static class Builder {

        private final TianmuInitConfig config = new TianmuInitConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder agreePrivacyStrategy(boolean agree) {
            config.agreePrivacyStrategy = agree;
            return this;
        }

        public Builder setTianmuCustomController(TianmuCustomController controller) {
            config.customController = controller;
            return this;
        }

        public TianmuInitConfig build() {
            return config;
        }
    }
}
