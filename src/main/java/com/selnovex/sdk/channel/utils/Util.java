package com.selnovex.sdk.channel.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Helpers of the channel framework: manifest meta-data, asset text, toasts, JSON and device id.
 */
public final class Util {
    private static final String TAG = "DFGameAPI";
    private static final Gson GSON = new Gson();

    private Util() {
    }

    /**
     * The application's manifest meta-data, or null when it has none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "meta-data not found", e);
            return null;
        }
    }

    /**
     * The text of an asset file, or null when it is missing (the ad SDK's helper).
     */
    public static String getAssetConfigs(Context context, String fileName) {
        return com.selnovex.ad.sdk.utils.Util.getAssetConfigs(context, fileName);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null when the JSON does not parse into the class.
     */
    public static <T> T json2Obj(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "json parse failed: " + json, e);
            return null;
        }
    }

    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }

    public static String getAndroidId(Context context) {
        return com.selnovex.ad.sdk.utils.Util.getAndroidId(context);
    }
}
