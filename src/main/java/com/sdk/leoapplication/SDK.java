package com.sdk.leoapplication;

import com.sdk.leoapplication.proxy.sdk.GameSdkImpl;
import com.sdk.leoapplication.proxy.sdk.ISdk;

/**
 * The facade every class and the channel call: the one shared GameSdkImpl.
 */
public class SDK {
    private static final ISdk INSTANCE = new GameSdkImpl();

    public static ISdk getInstance() {
        return INSTANCE;
    }
}
