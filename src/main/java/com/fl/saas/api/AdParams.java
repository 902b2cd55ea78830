package com.fl.saas.api;

/** A placement to load (the size an app gives is for express ads, which the S2S network has none of). */
public class AdParams {

    private final String key;

    private AdParams(Builder builder) {
        key = builder.key;
    }

    public String getKey() {
        return key;
    }

    public static class Builder {
        private final String key;
        private float expressWidth;
        private float expressHeight;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setExpressWidth(float width) {
            expressWidth = width;
            return this;
        }

        public Builder setExpressHeight(float height) {
            expressHeight = height;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
