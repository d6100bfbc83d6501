package com.selnovex.sdk.channel.http;

/**
 * A channel server reply: {"code":0,"msg":"...","data":{...}}; code 0 means success.
 */
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;
}
