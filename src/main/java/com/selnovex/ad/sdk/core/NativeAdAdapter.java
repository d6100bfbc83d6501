/*
 * Native ad adapter that can also remove its view, report close and download button taps, and take
 * a displayer.
 */
package com.selnovex.ad.sdk.core;

import com.selnovex.ad.sdk.listener.IButtonClickListener;
import com.selnovex.ad.sdk.model.NativeAd;

public interface NativeAdAdapter extends AdAdapter {
    void removeNativeAdView();

    void setButtonClickListener(IButtonClickListener clickListener);

    void setNativeDisplayer(NativeAd.NativeDisplayer displayer);
}
