package com.selnovex.ad.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.selnovex.ad.sdk.utils.Util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * The product's settings from the optional asset dfadsdk_config.properties (app_id, app_key,
 * gdt_app_id, segment_id, user_id, channel, sub_channel, placement_id). A key that is missing or
 * empty gives the fallback, the value from the init options.
 */
public final class AdConfiguration {

    private static final String CONFIG_FILE_NAME = "dfadsdk_config.properties";
    private final Properties properties = new Properties();

    AdConfiguration(Context context) {
        String content = context == null ? null : Util.getAssetConfigs(context, CONFIG_FILE_NAME);
        if (content != null) {
            try {
                properties.load(new StringReader(content));
            } catch (IOException ignore) {
            }
        }
    }

    String get(String key, String fallback) {
        String value = properties.getProperty(key);
        return TextUtils.isEmpty(value) ? fallback : value.trim();
    }

    public String getAppId(String fallback) {
        return get("app_id", fallback);
    }

    public String getAppKey(String fallback) {
        return get("app_key", fallback);
    }

    public String getGDTAppId(String fallback) {
        return get("gdt_app_id", fallback);
    }
}
