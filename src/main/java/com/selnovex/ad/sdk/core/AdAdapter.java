/*
 * Contract between an ad wrapper in the model package and one network's ad. The wrapper hands over
 * itself, its listeners, extra params and view container through the setters. It then drives
 * loading, showing and destruction, and passes the host activity's lifecycle calls on.
 */
package com.selnovex.ad.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;
import com.selnovex.ad.sdk.model.IAd;

import java.util.List;

/**
 * One ad of one product's network, driven by the ad model (model.IAd) that wraps it.
 */
public interface AdAdapter {
    /**
     * BaseAd's constructor calls this with itself before making any other call.
     */
    void setAd(IAd ad);

    void setAdListener(IAdListener listener);

    void setDownloadListener(IDownloadListener listener);

    void setExtraParams(AdExtraParam extraParam);

    void setViewContainer(ViewGroup viewContainer);

    void initAd();

    boolean isInited();

    void setUserId(String userId);

    void setUserCustomData(String userCustomData);

    void setAdWidth(int width);

    void setAdHeight(int height);

    void load();

    /**
     * BaseAd.load calls only the no-argument form.
     */
    void load(Context context);

    boolean isReady();

    AdStatusInfo checkStatus();

    List<AdInfo> checkValidAdCaches();

    void start(Activity activity);

    void show(Activity activity);

    /**
     * BaseAd.show calls only the form without a scenario.
     */
    void show(Activity activity, String scenario);

    void destroy();

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);
}
