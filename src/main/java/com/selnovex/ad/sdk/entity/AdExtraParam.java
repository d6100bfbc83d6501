package com.selnovex.ad.sdk.entity;

/**
 * Extra settings of one ad: the load timeout in milliseconds (0 for the adapter's default) and a
 * delay.
 */
public final class AdExtraParam {

    private final int timeout;
    private final int delayMillis;

    private AdExtraParam(Builder builder) {
        this.timeout = builder.timeout;
        this.delayMillis = builder.delayMillis;
    }

    public int getTimeout() {
        return timeout;
    }

    public static final class Builder {
        private int timeout;
        private int delayMillis;

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public AdExtraParam build() {
            return new AdExtraParam(this);
        }
    }
}
