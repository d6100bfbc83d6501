/*
 * Holds the Android id, IMEI and OAID set through its Builder. The constructor copies the
 * builder's three values into final fields, so later builder calls don't change a DeviceInfo that
 * was already built. Any id left unset stays null.
 */
package com.selnovex.ad.sdk.entity;

/**
 * The device ids handed to the ad SDK at init.
 */
public final class DeviceInfo {

    private final String androidId;
    private final String imei;
    private final String oaid;

    private DeviceInfo(Builder builder) {
        this.androidId = builder.androidId;
        this.imei = builder.imei;
        this.oaid = builder.oaid;
    }

    public static final class Builder {
        private String androidId;
        private String imei;
        private String oaid;

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public DeviceInfo build() {
            return new DeviceInfo(this);
        }
    }
}
