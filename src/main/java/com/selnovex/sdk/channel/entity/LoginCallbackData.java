/*
 * Login result data: uname, token and uid carry @Expose for Gson, while rawResult lacks it and is
 * skipped when Gson serializes only exposed fields.
 */
package com.selnovex.sdk.channel.entity;

import com.google.gson.annotations.Expose;

public class LoginCallbackData extends BaseCallbackData {
    @Expose
    public String uname;
    @Expose
    public String token;
    @Expose
    public String uid;

    public String rawResult;

    public LoginCallbackData() {
    }

    public LoginCallbackData(int code, String errorMsg) {
        super(code, errorMsg);
    }
}
