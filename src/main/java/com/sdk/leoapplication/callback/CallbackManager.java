package com.sdk.leoapplication.callback;

/**
 * Holds the game's result callback, set through SDK.getInstance().setResultCallback.
 */
public class CallbackManager {
    public static SdkResultCallback mResultCallback;
}
