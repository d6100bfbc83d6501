package com.selnovex.ad.sdk.core;

public interface SplashAdAdapter extends AdAdapter {
    /** When false, the splash does not ask its listener to go to the main activity. */
    void setAutoGoMain(boolean autoGoMain);
}
