/*
 * Holds the settings for showing one ad: a placement, a platform number, a size, the container
 * view and its layout parameters, plus splash-specific ids, a template flag and an orientation.
 * Callers fill a Builder with chained setters and call build(), which copies every builder field
 * into a new instance. That instance exposes only getters, so its values stay as built. Anything
 * never set keeps the Java default: null for strings and views, 0 for numbers and false for
 * splashTemplate.
 */
package com.selnovex.sdk.channel.ad;

import android.view.ViewGroup;

public final class AdDisplayOptions {
    private String placementId; //广告位ID
    private int adPlatform;
    private int adWidth; //广告宽度
    private int adHeight;
    /**
     * Container the ad is expected to go into; only the reference is stored, so this is the
     * caller's own view object.
     */
    private ViewGroup adViewGroup;
    private ViewGroup.LayoutParams layoutParams;

    private String splashAppId;
    private String splashAppKey;
    private String splashUnitId;
    private String splashPlaceId;
    private String splashSlotId;
    private boolean splashTemplate;
    private String splashAdSourceId;
    private int splashOrientation;


    /**
     * Private, so build() is the only way to create an instance; each builder value is read once
     * here, and later builder changes do not reach this object.
     */
    private AdDisplayOptions(Builder builder) {
        this.placementId = builder.placementId;
        this.adPlatform = builder.adPlatform;
        this.adViewGroup = builder.adViewGroup;
        this.layoutParams = builder.layoutParams;   //广告布局对象
        this.adWidth = builder.adWidth;
        this.adHeight = builder.adHeight;

        this.splashAppId = builder.splashAppId;
        this.splashAppKey = builder.splashAppKey;
        this.splashUnitId = builder.splashUnitId;
        this.splashSlotId = builder.splashSlotId;
        this.splashOrientation = builder.splashOrientation;
        this.splashPlaceId = builder.splashPlaceId;
        this.splashTemplate = builder.splashTemplate;
        this.splashAdSourceId = builder.splashAdSourceId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public String getSplashAppId() {
        return splashAppId;
    }

    public String getSplashAppKey() {
        return splashAppKey;
    }

    public String getSplashUnitId() {
        return splashUnitId;
    }

    public String getSplashSlotId() {
        return splashSlotId;
    }

    public String getSplashPlaceId() {
        return splashPlaceId;
    }

    /**
     * Named with get rather than is; returns the flag set through Builder.setSplashTemplate.
     */
    public boolean getSplashTemplate() {
        return splashTemplate;
    }

    public String getSplashAdSourceId() {
        return splashAdSourceId;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    /**
     * Mutable, chainable collector of options; every setter returns the same Builder, and one
     * Builder can call build() repeatedly to produce separate snapshots.
     */
    public static class Builder {
        private String placementId;
        /**
         * Stays 0 unless setAdPlatform is called; what each platform number means is left to
         * whoever reads getAdPlatform.
         */
        private int adPlatform = 0;
        private ViewGroup adViewGroup;
        private ViewGroup.LayoutParams layoutParams;
        private int adWidth;    //广告宽度
        private int adHeight;
        private String splashAppId;
        private String splashAppKey;
        private String splashUnitId;
        private String splashSlotId;
        private String splashPlaceId;
        private boolean splashTemplate;
        private String splashAdSourceId;
        private int splashOrientation;

        public Builder() {}

        /**
         * Shortcut for a builder whose placement is already set, equivalent to new
         * Builder().setPlacementId(placementId).
         */
        public Builder(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Returns a builder with nothing set, the same as the no-arg constructor.
         */
        public static Builder createDefaultBuilder() {
            return new Builder();
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setAdPlatform(int adPlatform) {
            this.adPlatform = adPlatform;
            return this;
        }

        public Builder setAdWidth(int adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(int adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public Builder setAdViewGroup(ViewGroup adViewGroup) {
            this.adViewGroup = adViewGroup;
            return this;
        }

        public Builder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder setSplashAppId(String splashAppId) {
            this.splashAppId = splashAppId;
            return this;
        }

        public Builder setSplashAppKey(String splashAppKey) {
            this.splashAppKey = splashAppKey;
            return this;
        }

        public Builder setSplashUnitId(String splashUnitId) {
            this.splashUnitId = splashUnitId;
            return this;
        }

        public Builder setSplashPlaceId(String splashPlaceId) {
            this.splashPlaceId = splashPlaceId;
            return this;
        }

        public Builder setSplashSlotId(String splashSlotId) {
            this.splashSlotId = splashSlotId;
            return this;
        }

        /**
         * The only boolean option; it stays false unless enabled here.
         */
        public Builder setSplashTemplate(boolean enable) {
            this.splashTemplate = enable;
            return this;
        }

        public Builder setSplashAdSourceId(String adSourceId) {
            this.splashAdSourceId = adSourceId;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        /**
         * Creates a new AdDisplayOptions from the current values; no field is checked, so a
         * missing placementId or a zero size passes through unchanged.
         */
        public AdDisplayOptions build() {
            return new AdDisplayOptions(this);
        }
    }
}
