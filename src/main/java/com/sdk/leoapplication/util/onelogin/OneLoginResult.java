package com.sdk.leoapplication.util.onelogin;

import org.json.JSONObject;

/**
 * Result of a one-tap login: status 2 with the login reply (as the SDK server's login answers),
 * status 1 when it failed or is not available.
 */
public class OneLoginResult {

    public void onResult(int status) {
    }

    public void onResult(int status, JSONObject data) {
    }
}
