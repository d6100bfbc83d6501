package com.sdk.leoapplication.callback;

import org.json.JSONObject;

/**
 * Result codes the SDK sends to the game: 1 init ok, 2 init failed, 3 login ok, 4 login failed,
 * 7 logout ok, 8 logout failed, 9 pay ok, 11 / 13 pay failed or closed.
 */
public interface SdkResultCallback {
    void onResult(int code, JSONObject data);
}
