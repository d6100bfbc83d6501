package com.selnovex.sdk.channel.entity;

import com.google.gson.annotations.Expose;

/**
 * Result payload of a channel callback: an error code and message.
 */
public class BaseCallbackData {
    @Expose
    public int errCode;
    @Expose
    public String errMsg;

    public BaseCallbackData() {
    }

    public BaseCallbackData(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
