package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * Result of one SDK step (init, a dialog, a page) with or without data.
 */
public interface SdkCallback {
    void onSuccess();

    void onSuccess(JSONObject json);

    void onFail();

    void onFail(JSONObject json);
}
