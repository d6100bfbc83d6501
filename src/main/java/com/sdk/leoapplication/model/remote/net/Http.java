package com.sdk.leoapplication.model.remote.net;

import android.net.Uri;
import android.text.TextUtils;

import com.sdk.leoapplication.SdkManager;

/**
 * Builds a GET URL: Http.url(page).param(key, value)....buildUrl(). When the SDK config sets
 * sdk_base_url, the page's scheme, host and port are taken from it, so the SDK server can be
 * pointed at another machine; the page's path and query stay.
 */
public class Http {
    private final Uri.Builder builder;

    private Http(String url) {
        builder = Uri.parse(url).buildUpon();
        Uri base = Uri.parse(baseUrl(url));
        builder.scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority());
    }

    public static Http url(String url) {
        return new Http(url);
    }

    public Http param(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    public String buildUrl() {
        return builder.build().toString();
    }

    /**
     * The SDK server's base address from the SDK config (sdk_base_url), else the given one.
     */
    public static String baseUrl(String defaultUrl) {
        String configured = SdkManager.readSdkConfig("sdk_base_url");
        return TextUtils.isEmpty(configured) ? defaultUrl : configured;
    }
}
