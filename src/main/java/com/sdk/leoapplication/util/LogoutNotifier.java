package com.sdk.leoapplication.util;

import com.sdk.leoapplication.callback.LogoutListener;

/**
 * Tells the game's logout listener that the user switched account.
 */
public class LogoutNotifier {

    private LogoutListener mListener;

    public void setListener(LogoutListener l) {
        mListener = l;
    }

    public void doLogout() {
        if (mListener != null) {
            mListener.loginByAccout();
        }
    }
}
