package com.selnovex.ad.sdk.core;

import android.os.Bundle;

import com.selnovex.ad.sdk.AdEventOptions;

/**
 * A third-party service listed in dfadsdk_extended_components.xml. Implementations need a public
 * constructor taking a Context, and getType() must return the type the listing declares.
 */
public interface IExtendedComponent {
    int getType();

    void init(IAdSDK adSDK, Bundle extra);

    /** May be null when the component has no application callbacks. */
    IAdApplicationListener getApplicationListener();

    /** May be null when the component has no activity callbacks. */
    IAdActivityListener getActivityListener();

    void dispatchEvent(int event, AdEventOptions options);
}
