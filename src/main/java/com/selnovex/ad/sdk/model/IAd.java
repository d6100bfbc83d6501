package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;

/**
 * An ad as the game holds it. getType() is 0 rewarded video, 1 interstitial, 2 banner, 3 splash,
 * 4 native.
 */
public interface IAd {
    int getType();

    /** 0 until the ad's network object is set up (on the first load or show), then 1. */
    int getInitStatus();

    void setAdListener(IAdListener listener);

    void setDownloadListener(IDownloadListener listener);

    void setUserId(String userId);

    void setExtraParams(AdExtraParam extraParam);

    void setViewContainer(ViewGroup viewContainer);

    void setAdWidth(int width);

    void setAdHeight(int height);

    void setShowProgress(boolean showProgress);

    void showProgress();

    void hideProgress();

    /** Shows the ad when it is ready, else loads it and shows it once loaded. */
    void start(Activity activity);

    void load();

    void show(Activity activity);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);
}
