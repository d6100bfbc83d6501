package com.sdk.leoapplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sdk.leoapplication.util.LogUtil;
import com.sdk.leoapplication.util.SharedPreferencesUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK config: assets/sdk_config.properties (shipped with the game: game_id, partner_id,
 * game_pkg, ad_code, plug-in and server settings), overlaid by the values saved at run time
 * (saveSdkConfig: the server's config from activation, the packaged channel). A key set nowhere
 * reads as "". Needs the application (SDK attachBaseContext); before that every key reads "".
 */
public class SdkManager {
    private static final String CONFIG_FILE = "sdk_config.properties";
    private static final String SAVED_CONFIG = "sdk_config";
    private static final SdkManager INSTANCE = new SdkManager();
    private static Properties assetConfig;
    /**
     * Whether the saved account may still log in by token; cleared when the user switches account.
     */
    private boolean tokenFlag;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static String readSdkConfig(String key) {
        Context context = context();
        if (context == null) {
            return "";
        }
        String saved = context.getSharedPreferences(SAVED_CONFIG, Context.MODE_PRIVATE).getString(key, null);
        if (saved != null) {
            return saved;
        }
        return assetConfig(context).getProperty(key, "");
    }

    public static void saveSdkConfig(String key, String value) {
        Context context = context();
        if (context == null) {
            LogUtil.d("saveSdkConfig: SDK not attached, " + key + " not saved");
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_CONFIG, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    /**
     * The channel's values (ad_code) stand in the same config.
     */
    public static String readChannelConfig(String key) {
        return readSdkConfig(key);
    }

    public static String readAdCode() {
        return readChannelConfig("ad_code");
    }

    public void setTokenFlag(boolean flag) {
        tokenFlag = flag;
    }

    public boolean isTokenFlag() {
        return tokenFlag;
    }

    /**
     * Sent with every SDK server request: the game, the channel and the device.
     */
    public Map<String, String> getPublicParams() {
        Map<String, String> params = new HashMap<>();
        params.put("game_id", readSdkConfig("game_id"));
        params.put("partner_id", readSdkConfig("partner_id"));
        params.put("game_pkg", readSdkConfig("game_pkg"));
        params.put("ad_code", readAdCode());
        Context context = context();
        String deviceId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("device_id", deviceId == null ? "" : deviceId);
        params.put("oaid", context == null ? "" : SharedPreferencesUtil.getString(context, "SdkOaid", ""));
        params.put("os", "android");
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    private static Context context() {
        try {
            return SDK.getInstance().getApplication();
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static synchronized Properties assetConfig(Context context) {
        if (assetConfig == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                properties.load(in);
            } catch (IOException e) {
                LogUtil.d("SDK config " + CONFIG_FILE + " not read: " + e);
            }
            assetConfig = properties;
        }
        return assetConfig;
    }
}
