package com.selnovex.sdk.channel.ad.listener;

/**
 * An {@link AdListener} that also hears the video playback of a video ad.
 */
public interface VideoAdListener extends AdListener {
    void onVideoPlayStart(String adInfo);

    void onVideoPlayEnd(String adInfo);

    void onVideoPlayFailed(String adInfo, String error);
}
