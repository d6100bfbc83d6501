/*
 * Ad listener that also hears when an automatic refresh brings a new ad or fails.
 */
package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;

public interface IRefreshAdListener extends IAdListener {
    void onAutoRefreshed(AdInfo adInfo);

    void onAutoRefreshFail(ErrorInfo errorInfo);
}
