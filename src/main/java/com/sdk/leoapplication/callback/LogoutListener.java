package com.sdk.leoapplication.callback;

/**
 * Told when the user switches account from the SDK's own screens.
 */
public interface LogoutListener {
    void loginByAccout();
}
