package com.selnovex.sdk.channel.http;

/**
 * Gets a request's parsed reply on the main thread; null when the request failed.
 */
public interface IHttpCallback<T extends HttpResult> {
    void onResult(int requestCode, T result);
}
