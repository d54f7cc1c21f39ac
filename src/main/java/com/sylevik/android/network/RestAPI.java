/*
 * Builds the one shared client for the hotel service and hands it out through static calls. init
 * sets up an OkHttp client with a response cache on disk, RxJava call adapters and Simple XML
 * converters, and points Retrofit at Constants.BASE_URL. It stores the generated TravflexService
 * proxy in a static field. get only returns that field, so it returns null until init has run.
 */
package com.sylevik.android.network;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RestAPI {

    private static TravflexService api;

    private RestAPI() {
    }

    public static void init(Context c) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        File cacheDir = new File(c.getCacheDir(), "responses");
        // 1024 * 1024 * 10 = 10,485,760 bytes is the most the "responses" cache folder may hold.
        int cacheSize = 1024 * 1024 * 10;
        Cache cache = new Cache(cacheDir, cacheSize);
        httpClient.cache(cache);
        // In OkHttp a timeout of zero means no timeout, so connect, read and write may wait
        // without limit.
        httpClient.connectTimeout(0, TimeUnit.SECONDS);
        httpClient.readTimeout(0, TimeUnit.SECONDS);
        httpClient.writeTimeout(0, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit
                .Builder()
                .client(httpClient.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        api = retrofit.create(TravflexService.class);
    }

    public static TravflexService get() {
        return api;
    }
}
