/*
 * Adapts the TopOn ATSDK mediation SDK to the SDK's ad product contract. init resolves the app
 * credentials, starts the EU traffic check, pushes custom and channel data, sets up the Toutiao
 * and GDT networks and then starts ATSDK. createAdGenerator later turns an ad type code into the
 * matching TopOn adapter.
 */
package com.selnovex.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.NetTrafficeCallback;
import com.anythink.network.toutiao.TTATInitManager;
import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.BaseAdProduct;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.utils.Log;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ToponAdProduct extends BaseAdProduct {

    /**
     * Created once and only ever added to, so entries from earlier updateCustomData calls remain
     * in it.
     */
    private Map<String, Object> customMap;

    public ToponAdProduct(Context appContext) {
        super(appContext);
    }

    @Override
    public final int getProductId() {
        return EAdProduct.TOPON.id;
    }

    @Override
    public String getProductName() {
        return EAdProduct.TOPON.name;
    }

    @Override
    public List<Integer> getSupportAdPlatforms() {
        return Arrays.asList(102, 104, 105, 107, 103);
    }

    @Override
    public boolean init(final Context context, final IAdSDK adSDK, AdInitOptions initOption) {
        super.init(context, adSDK, initOption);

        // topon adProduct appid
        String appId = adConfiguration.getAppId(initOption == null ? "" : initOption.getAdAppId());
        String appKey = adConfiguration.getAppKey(initOption == null ? "" : initOption.getAdAppKey());

        // Both values are required; an empty one makes init return false before ATSDK is
        // initialized.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Log.e("The appId or appKey is empty");
            return false;
        }

        Log.d(String.format("current appid:%s", appId));

        // GDPR
        ATSDK.checkIsEuTraffic(context, new NetTrafficeCallback() {
            @Override
            public void onResultCallback(boolean isEU) {
                if (isEU) {
                    if (ATSDK.getGDPRDataLevel(context) == 2) {
                        ATSDK.showGdprAuth(context);
                    }
                }
            }

            @Override
            public void onErrorCallback(String errorMsg) {
                Log.i("onErrorCallback:" + errorMsg);
            }
        });

        ATSDK.setNetworkLogDebug(adSDK.isDebug());
        if (adSDK.isDebug()) {
            ATSDK.integrationChecking(context);
        }

        updateCustomData();

        initToutiao();

        initGDT(context, initOption);

        ATSDK.init(context, appId, appKey);

        Log.i("TopOn SDK version:" + ATSDK.getSDKVersionName());

        return true;
    }

    /**
     * Extension data is copied first, so segment_id and user_id set here override extension keys
     * with the same names. The global map is sent only when non-empty, the placement map only when
     * there is both a placement id and at least one entry, and channel and sub-channel only when
     * non-empty.
     */
    private void updateCustomData() {
        if (customMap == null) {
            customMap = new HashMap<>();
        }

        if (extensionData != null && !extensionData.isEmpty()) {
            customMap.putAll(extensionData);
        }

        if (!TextUtils.isEmpty(segmentId)) {
            customMap.put("segment_id", segmentId);
        }

        if (!TextUtils.isEmpty(userId)) {
            customMap.put("user_id", userId);
        }

        if (!customMap.isEmpty()) {
            ATSDK.initCustomMap(customMap);
        }

        if (!TextUtils.isEmpty(placementId) && placementCustomMap != null && !placementCustomMap.isEmpty()) {
            ATSDK.initPlacementCustomMap(placementId, placementCustomMap);
        }

        if (!TextUtils.isEmpty(channel)) {
            ATSDK.setChannel(channel);
        }

        if (!TextUtils.isEmpty(subChannel)) {
            ATSDK.setSubChannel(subChannel);
        }
    }

    /**
     * Skips GDT when no app id is resolved. Any exception from its setup is logged as a warning
     * and does not make init fail. The dialog click callback does nothing.
     */
    private void initGDT(Context context, AdInitOptions options) {
        String gdtAppId = adConfiguration.getGDTAppId(options == null ? "" : options.getGdtAppId());
        if (TextUtils.isEmpty(gdtAppId)) {
            Log.w("GDT AppID is empty");
            return;
        }

        try {
            Log.d("current GDT AppID is " + gdtAppId);
            GDTAdSdk.init(context.getApplicationContext(), gdtAppId);
            GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {

                @Override
                public void onButtonClick(int clickType) {
                }
            });
        } catch (Exception e) {
            Log.w("GDTAdSdk init failed");
        }
    }

    /**
     * Turns off direct download on the Toutiao network; an Exception thrown here is swallowed, so
     * init goes on.
     */
    private void initToutiao() {
        try {
            TTATInitManager toutiao = TTATInitManager.getInstance();
            toutiao.setIsOpenDirectDownload(false);
        } catch (Exception ignore) {
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A extends AdAdapter> A createAdGenerator(Context currentActivity, String placementId, IAdSDK adSDK, AdDataOptions options) {
        ToponBaseAdAdapter adapter = null;

        switch (options.getType()) {
            case 0 :
                adapter = new ToponRewardedVideoAdAdapter(currentActivity, placementId, adSDK, options);
                break;
            case 1 :
                adapter = new ToponInterstitialAdAdapter(currentActivity, placementId, adSDK, options);
                break;
            case 4 :
                adapter = new ToponNativeAdAdapter(currentActivity, placementId, adSDK, options);
                break;
            case 2 :
                adapter = new ToponBannerAdAdapter(currentActivity, placementId, adSDK, options);
                break;
            case 3 :
                adapter = new ToponSplashAdAdapter(currentActivity, placementId, adSDK, options);
                break;
        }
        return (A)adapter;
    }
}
