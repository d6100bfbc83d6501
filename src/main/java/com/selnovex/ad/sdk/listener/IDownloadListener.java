/*
 * Steps of an app download started from an ad, each reported with an AdDownloadInfo carrying byte
 * counts.
 */
package com.selnovex.ad.sdk.listener;

import com.selnovex.ad.sdk.entity.AdDownloadInfo;

public interface IDownloadListener {
    void onDownloadStart(AdDownloadInfo info);

    void onDownloadPause(AdDownloadInfo info);

    void onDownloadFinish(AdDownloadInfo info);

    void onDownloadFail(AdDownloadInfo info);

    void onProgressUpdate(AdDownloadInfo info);

    void onInstalled(AdDownloadInfo info);
}
