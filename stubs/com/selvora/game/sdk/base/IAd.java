// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: the ad plug-in interface it calls.
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.plugin.ad.AdListener;
import com.selvora.game.sdk.plugin.ad.AdOptions;

public interface IAd {
    void init(IPresenter presenter);

    boolean isInited();

    void showAd(Activity activity, int type, AdOptions options, AdListener listener);

    void setDevice(String deviceId);

    void login(String userId);

    void register(String userId);

    void onPlayerStatusChange(YJUserExtraData data);

    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    boolean isSupportMethod(String name);
}
