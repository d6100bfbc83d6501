/*
 * Immutable settings for one ad, made through the nested Builder. The type is fixed in the
 * Builder's constructor, and every other field has a chained setter. build copies the builder's
 * current values into a new object, so one builder can build several options. DFAdApi.createAd
 * passes the placement id and the whole options to the product, and picks the ad wrapper by type.
 */
package com.selnovex.ad.sdk;

/**
 * Which ad to create: its type (0 rewarded video, 1 interstitial, 2 banner, 3 splash, 4 native),
 * placement id, the network platform (102 GDT, 103 Mintegral, 104 Toutiao, 105 Sigmob, 107
 * Kuaishou; 0 for none) and, for a splash ad, that network's ids.
 */
public final class AdDataOptions {

    /**
     * A type code from the list above; createAd returns null for any code outside 0 to 4.
     */
    private final int type;
    private final String placementId;
    /**
     * Left at 0 by a builder that never sets it, the value the list above gives for no platform.
     */
    private final int platform;
    /**
     * The splash fields default to null, false and 0 when unset.
     */
    private final String splashAppId;
    private final String splashAppKey;
    private final String splashUnitId;
    private final String splashPlaceId;
    private final String splashSlotId;
    private final boolean splashTemplate;
    private final int splashOrientation;
    private final String splashAdSourceId;

    private AdDataOptions(Builder builder) {
        this.type = builder.type;
        this.placementId = builder.placementId;
        this.platform = builder.platform;
        this.splashAppId = builder.splashAppId;
        this.splashAppKey = builder.splashAppKey;
        this.splashUnitId = builder.splashUnitId;
        this.splashPlaceId = builder.splashPlaceId;
        this.splashSlotId = builder.splashSlotId;
        this.splashTemplate = builder.splashTemplate;
        this.splashOrientation = builder.splashOrientation;
        this.splashAdSourceId = builder.splashAdSourceId;
    }

    public int getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatform() {
        return platform;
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

    public String getSplashPlaceId() {
        return splashPlaceId;
    }

    public String getSplashSlotId() {
        return splashSlotId;
    }

    public boolean getSplashTemplate() {
        return splashTemplate;
    }

    public int getSplashOrientation() {
        return splashOrientation;
    }

    public String getSplashAdSourceId() {
        return splashAdSourceId;
    }

    public static final class Builder {
        /**
         * Final: the type cannot change after the builder is made, even through update.
         */
        private final int type;
        private String placementId;
        private int platform;
        private String splashAppId;
        private String splashAppKey;
        private String splashUnitId;
        private String splashPlaceId;
        private String splashSlotId;
        private boolean splashTemplate;
        private int splashOrientation;
        private String splashAdSourceId;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.platform = platform;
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

        public Builder setSplashTemplate(boolean splashTemplate) {
            this.splashTemplate = splashTemplate;
            return this;
        }

        public Builder setSplashOrientation(int splashOrientation) {
            this.splashOrientation = splashOrientation;
            return this;
        }

        public Builder setSplashAdSourceId(String splashAdSourceId) {
            this.splashAdSourceId = splashAdSourceId;
            return this;
        }

        /**
         * Takes the other builder's placement id and splash ids; the type and platform stay.
         */
        public Builder update(Builder other) {
            // A null other leaves this builder as it was.
            if (other == null) {
                return this;
            }
            // Every field is copied as it stands, so one that is null in other becomes null here;
            // for example, copying a builder that has only a placement id clears all the splash
            // ids.
            placementId = other.placementId;
            splashAppId = other.splashAppId;
            splashAppKey = other.splashAppKey;
            splashUnitId = other.splashUnitId;
            splashPlaceId = other.splashPlaceId;
            splashSlotId = other.splashSlotId;
            // splashTemplate and splashOrientation are copied too, so unset ones reset to false
            // and 0.
            splashTemplate = other.splashTemplate;
            splashOrientation = other.splashOrientation;
            splashAdSourceId = other.splashAdSourceId;
            return this;
        }

        /**
         * Values set after build don't reach the built object; build again to get them.
         */
        public AdDataOptions build() {
            return new AdDataOptions(this);
        }
    }
}
