/*
 * Taps on an ad's close and download buttons, with the view and ad.
 */
package com.selnovex.ad.sdk.listener;

import android.view.View;

import com.selnovex.ad.sdk.entity.AdInfo;

public interface IButtonClickListener {
    void onCloseClick(View view, AdInfo adInfo);

    void onDownloadClick(View view, AdInfo adInfo);
}
