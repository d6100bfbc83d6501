package com.selnovex.ad.sdk.core;

import android.content.Context;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.AdInitOptions;

import java.util.List;
import java.util.Map;

/**
 * An ad product (a mediation): sets itself up at init and makes the adapter for each ad.
 */
public abstract class BaseAdProduct {

    protected final Context appContext;
    protected AdConfiguration adConfiguration;
    protected Map<String, Object> extensionData;
    protected String segmentId;
    protected String userId;
    protected String placementId;
    protected Map<String, Object> placementCustomMap;
    protected String channel;
    protected String subChannel;

    public BaseAdProduct(Context appContext) {
        this.appContext = appContext;
    }

    public abstract int getProductId();

    public abstract String getProductName();

    public abstract List<Integer> getSupportAdPlatforms();

    /**
     * Reads the configuration and the custom data; subclasses call it first and return whether
     * the product could start.
     */
    public boolean init(Context context, IAdSDK adSDK, AdInitOptions initOption) {
        adConfiguration = new AdConfiguration(context);
        extensionData = initOption == null ? null : initOption.getExtensionData();
        segmentId = adConfiguration.get("segment_id", null);
        userId = adConfiguration.get("user_id", null);
        placementId = adConfiguration.get("placement_id", null);
        channel = adConfiguration.get("channel", null);
        subChannel = adConfiguration.get("sub_channel", null);
        return true;
    }

    public abstract <A extends AdAdapter> A createAdGenerator(Context currentActivity, String placementId, IAdSDK adSDK, AdDataOptions options);
}
