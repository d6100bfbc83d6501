/*
 * Runs an IRequest.HttpConnect's getResult on a shared background thread pool and delivers the
 * result to an IHttpCallback on the Android main thread. If getResult throws, the exception is
 * printed and the callback receives null. The pool and the main-looper Handler are static, so
 * every caller shares them.
 */
package com.selnovex.sdk.channel.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequestTask {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT+1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT*2+1;
    private static final long KEEP_ALIVE = 10L;

    private static Handler mainLoopHandler;

    private static final ThreadFactory mThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable,"DFThread#"+mCount.getAndIncrement());
        }
    };

    /**
     * The pool adds threads beyond the core size only when the queue rejects a task, and this
     * LinkedBlockingQueue has no capacity bound. On a 4-core device at most 5 threads run, and
     * further tasks wait in the queue.
     */
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,KEEP_ALIVE,
            TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(),
            mThreadFactory);

    public static <T extends HttpResult> void execute(final int requestCode, final IRequest.HttpConnect<T> request,final IHttpCallback<T> callback){
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                T result = null;
                try {
                    result = request.getResult();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // With no callback, the request still runs and its result is dropped.
                if(callback != null){
                    onResponse(requestCode,result,callback);
                }
            }
        });
    }

    private static void onResponse(final int requestCode,final HttpResult httpResult,final IHttpCallback httpCallback,Handler mainLoopHandler){
        mainLoopHandler.post(new Runnable() {
            public void run() {
                httpCallback.onResult(requestCode,httpResult);
            }
        });
    }

    private static void onResponse(final int requestCode,final HttpResult httpResult,final IHttpCallback httpCallback){
        onResponse(requestCode,httpResult,httpCallback,getMainLoopHandler());
    }

    /**
     * Created on first use and bound to the main looper, so callbacks run on the UI thread
     * whichever pool thread posts them.
     */
    private static Handler getMainLoopHandler(){
        if(mainLoopHandler == null){
            mainLoopHandler = new Handler(Looper.getMainLooper());
        }
        return mainLoopHandler;
    }
}
