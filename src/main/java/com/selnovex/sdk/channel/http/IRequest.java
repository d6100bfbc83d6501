package com.selnovex.sdk.channel.http;

import java.util.Map;

/**
 * What HttpHelper.request sends: address, method and form parameters.
 */
public interface IRequest {
    String getUrl();

    Method getMethod();

    Map<String, Object> getParams();

    enum Method {
        GET, POST
    }

    /**
     * Runs the request and parses its reply; HttpRequestTask calls it off the main thread.
     */
    interface HttpConnect<T extends HttpResult> {
        T getResult() throws Exception;
    }
}
