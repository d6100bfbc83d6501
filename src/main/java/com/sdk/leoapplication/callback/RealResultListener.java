package com.sdk.leoapplication.callback;

/**
 * Result of the real-name check.
 */
public interface RealResultListener {
    void onSuccess();

    void onFail();
}
