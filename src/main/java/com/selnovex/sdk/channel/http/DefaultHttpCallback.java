/*
 * Routes each HttpResult to onSuccess when it is non-null with code 0, and to onFailed otherwise.
 */
package com.selnovex.sdk.channel.http;

/**
 * 默认的http回调处理
 */
public abstract class DefaultHttpCallback<V> implements IHttpCallback<HttpResult<V>>{

    @Override
    public final void onResult(int requestCode,HttpResult<V> httpResult) {
        //回调处理
        if(httpResult!=null && httpResult.code==0){
            onSuccess(requestCode,httpResult);
        }else{
            onFailed(requestCode,httpResult);
        }
    }

    public abstract void onSuccess(int requestCode,HttpResult<V> httpResult);
    /**
     * Empty by default, so failures, including a null httpResult, are ignored unless overridden.
     */
    public void onFailed(int requestCode,HttpResult<V> httpResult){}
}
