/*
 * Builds one shared ApiService on first use. It wires OkHttp with 30-second timeouts and
 * RequestInterceptor, Gson for bodies, and RxJava2 adapters for methods that return an Observable.
 */
package com.evtenix.community.api;

import com.evtenix.community.CommunityApplication;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    /**
     * The callback pool keeps 2 core threads, grows to at most 20, and stops idle extra threads
     * after 20 seconds. Because the queue holds 64 tasks, threads beyond the first 2 start only
     * once the queue is full. When all 20 threads are busy and the queue is full, the oldest
     * waiting task is dropped.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 20, 20, TimeUnit.SECONDS, new LinkedBlockingDeque(64), new ThreadPoolExecutor.DiscardOldestPolicy());
    private ApiService apiService;

    public ApiService getApiService() {
        return apiService;
    }

    private RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //拦截器
        builder.connectTimeout(30, TimeUnit.SECONDS);//连接超时时间
        builder.writeTimeout(30, TimeUnit.SECONDS);//写操作 超时时间
        builder.readTimeout(30, TimeUnit.SECONDS);//读操作 超时时间
        builder.addInterceptor(new RequestInterceptor());

        // The base URL is read from preferences only once, when the singleton is built, so a
        // server URL changed later does not reach this instance.
        apiService = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(executor)
                .baseUrl(CommunityApplication.getPreferences().getServerUrl())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class SingletonHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }
}
