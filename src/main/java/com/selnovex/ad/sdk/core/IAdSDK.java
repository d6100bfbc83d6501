package com.selnovex.ad.sdk.core;

/**
 * The ad SDK as products, adapters and extended components see it.
 */
public interface IAdSDK {
    boolean isDebug();
}
