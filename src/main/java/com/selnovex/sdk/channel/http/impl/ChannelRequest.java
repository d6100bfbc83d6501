/*
 * Base class for channel server calls. Each subclass fixes a path and a Gson result type. Its
 * parameters start with channel_id and game_version, followed by whatever the subclass puts.
 * execute hands the request to HttpRequestTask, whose getResult call sends it through HttpHelper
 * and parses the body.
 */
package com.selnovex.sdk.channel.http.impl;

import com.google.gson.Gson;
import com.selnovex.sdk.channel.http.HttpHelper;
import com.selnovex.sdk.channel.http.HttpRequestTask;
import com.selnovex.sdk.channel.http.HttpResult;
import com.selnovex.sdk.channel.http.IHttpCallback;
import com.selnovex.sdk.channel.http.IRequest;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST to the channel server carrying channel_id and game_version. The server's base address
 * comes from the manifest meta-data DF_CHANNEL_SERVER_URL (set through {@link #setServerUrl}).
 */
public abstract class ChannelRequest<R extends HttpResult> implements IRequest, IRequest.HttpConnect<R> {
    /**
     * This field is static and shared by every request; setServerUrl must run before the first
     * request, or getUrl starts with the text "null".
     */
    private static String serverUrl;

    private final String path;
    private final Type resultType;
    /**
     * A LinkedHashMap keeps insertion order, so channel_id and game_version are always the first
     * parameters.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    ChannelRequest(String path, Type resultType, int channelId, int gameVersion) {
        this.path = path;
        this.resultType = resultType;
        put("channel_id", channelId);
        put("game_version", gameVersion);
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    final void put(String key, Object value) {
        // null becomes an empty string, so the key is still sent.
        params.put(key, value == null ? "" : value);
    }

    @Override
    public String getUrl() {
        return serverUrl + path;
    }

    @Override
    public Method getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public R getResult() throws Exception {
        String body = HttpHelper.request(this);
        // A null body yields a null result, which the callback takes as failure; resultType
        // carries the generic type that Gson needs.
        return body == null ? null : new Gson().<R>fromJson(body, resultType);
    }

    public void execute(IHttpCallback<R> callback) {
        // Every channel request uses code 0, so a callback cannot tell requests apart by their
        // code.
        HttpRequestTask.execute(0, this, callback);
    }
}
