// Stand-in for the TopOn mediation SDK (com.anythink): init, custom data and channel settings; GDPR checks by the device's country.
package com.anythink.core.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ATSDK {

    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
            "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE");
    private static String appId;
    private static String appKey;
    private static boolean networkLogDebug;
    private static final Map<String, Object> customMap = new HashMap<>();
    private static final Map<String, Map<String, Object>> placementCustomMaps = new HashMap<>();
    private static String channel;
    private static String subChannel;

    private ATSDK() {
    }

    /**
     * Only stores the id and key; the SDK also starts itself here.
     */
    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    static boolean isInited() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    /**
     * Judged only by the device locale's country and never reaches onErrorCallback, through which
     * the SDK can report a failed check.
     */
    public static void checkIsEuTraffic(Context context, final NetTrafficeCallback callback) {
        final boolean eu = EU.contains(Locale.getDefault().getCountry());
        StandInMediation.post(new Runnable() {
            @Override
            public void run() {
                callback.onResultCallback(eu);
            }
        });
    }

    /** 0: personalised data allowed. Nothing here withdraws consent. */
    public static int getGDPRDataLevel(Context context) {
        return 0;
    }

    /**
     * Does nothing here; the SDK opens its consent page.
     */
    public static void showGdprAuth(Context context) {
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        android.util.Log.i("anythink", "integration: appId=" + appId + ", debug=" + networkLogDebug);
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap.putAll(map);
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> map) {
        placementCustomMaps.put(placementId, new HashMap<>(map));
    }

    public static void setChannel(String value) {
        channel = value;
    }

    public static void setSubChannel(String value) {
        subChannel = value;
    }

    static String getChannel() {
        return channel;
    }

    static String getSubChannel() {
        return subChannel;
    }

    /** The custom data for a placement: the global map, then the placement's own entries. */
    static Map<String, Object> customRule(String placementId) {
        Map<String, Object> rule = new HashMap<>(customMap);
        Map<String, Object> own = placementCustomMaps.get(placementId);
        if (own != null) {
            rule.putAll(own);
        }
        return rule;
    }
}
