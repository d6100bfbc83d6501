/*
 * Keeps one real-name result listener and calls its onFail on doRealFail; with none set, nothing
 * happens.
 */
package com.sdk.leoapplication.util;

import com.sdk.leoapplication.callback.RealResultListener;

public class RealNameFailNotifier {

    private RealResultListener mListener;

    public void setListener (RealResultListener l ){
        mListener =l ;
    }

    public void doRealFail(){
        if(mListener != null){
            mListener.onFail();
        }
    }
}
