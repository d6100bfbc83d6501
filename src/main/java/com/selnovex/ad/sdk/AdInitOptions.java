/*
 * Immutable init settings made through the nested Builder, which takes the context in its
 * constructor and sets the rest by chained setters. build stores whatever was set without checks.
 * DFAdApi.init refuses a null context and leaves the id and key to the product's init.
 */
package com.selnovex.ad.sdk;

import android.content.Context;

import com.selnovex.ad.sdk.entity.DeviceInfo;

import java.util.Map;

/**
 * What DFAdApi.init needs: the context, the product's app id and key (both required), and
 * optional settings.
 */
public final class AdInitOptions {

    private final Context context;
    private final String adAppId;
    private final String adAppKey;
    private final String gdtAppId;
    /**
     * DFAdApi.init passes this to Log.setDebug and keeps it for isDebug.
     */
    private final boolean debug;
    private final DeviceInfo deviceInfo;
    /**
     * DFAdApi.init turns each entry into a Bundle string with String.valueOf for the components;
     * for example, Boolean true becomes "true".
     */
    private final Map<String, Object> extensionData;

    private AdInitOptions(Builder builder) {
        this.context = builder.context;
        this.adAppId = builder.adAppId;
        this.adAppKey = builder.adAppKey;
        this.gdtAppId = builder.gdtAppId;
        this.debug = builder.debug;
        this.deviceInfo = builder.deviceInfo;
        this.extensionData = builder.extensionData;
    }

    public Context getContext() {
        return context;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getAdAppKey() {
        return adAppKey;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, Object> getExtensionData() {
        return extensionData;
    }

    public static final class Builder {
        /**
         * Final, so every options object built from this builder shares the same context.
         */
        private final Context context;
        private String adAppId;
        private String adAppKey;
        private String gdtAppId;
        private boolean debug;
        private DeviceInfo deviceInfo;
        private Map<String, Object> extensionData;

        /**
         * The context may be an activity; DFAdApi.init builds the product on its application
         * context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdAppId(String adAppId) {
            this.adAppId = adAppId;
            return this;
        }

        public Builder setAdAppKey(String adAppKey) {
            this.adAppKey = adAppKey;
            return this;
        }

        public Builder setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setExtensionData(Map<String, Object> extensionData) {
            this.extensionData = extensionData;
            return this;
        }

        public AdInitOptions build() {
            return new AdInitOptions(this);
        }
    }
}
