package com.sdk.leoapplication.callback;

/**
 * Clicks on the float menu's entries.
 */
public interface FloatMenuCallback {
    void clickImg();

    void clickUser();

    void clickAccount();
}
