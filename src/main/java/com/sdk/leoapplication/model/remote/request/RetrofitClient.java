/*
 * Builds one shared Retrofit instance on first use, with a Gson converter and an OkHttp client
 * that logs full request and response bodies through LogUtil and has a 15-second connect timeout.
 */
package com.sdk.leoapplication.model.remote.request;

import com.sdk.leoapplication.model.remote.net.Http;
import com.sdk.leoapplication.util.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    private static OkHttpClient client;
    public static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            //进行网络报文拦截

            LogUtil.w("Retrofit message=" + message);
        }
    });

    public static Retrofit getInstance(String baseUrl) {
        // The baseUrl argument only counts on the first call; after that the cached instance is
        // returned whatever URL is passed.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Http.baseUrl(baseUrl))
                    .client(client().build())
                    .addConverterFactory(GsonConverterFactory.create())//实例化Gson解析器,应用日志拦截类
                    .build();
        }
        return retrofit;
    }

    public static OkHttpClient.Builder client() {
        // Sets the level on the shared static interceptor, so every builder handed out logs at
        // BODY level.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // A fresh builder is returned each time, so callers can add more settings before calling
        // build().
        return new OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout
                (15, TimeUnit.SECONDS);
    }
}
