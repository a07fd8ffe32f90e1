/*
 * Lazily builds one Retrofit instance on the first getRetrofit call, wired to the shared
 * OkHttpClient from OkHttp3Utils, RxJava2 call adaptation and a Gson-backed converter factory, and
 * returns that same instance afterwards.
 */
package com.cylatra.liferange.rxnet;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitUtils {

    //两个静态成员用于配置 retrofit 以及 OkHttp
    private static Retrofit mRetrofit;
    private static OkHttpClient mOkHttpClient;

    //当前的网络API请求地址, 由系统属性 liferange.server 指定, 默认为远程服务器
    private static final String API_SERVER = System.getProperty("liferange.server", "http://203.0.113.10:9090");//远程服务器

    /**
     * 获取Retrofit实例对象
     *
     * @return Retrofit
     */
    protected static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            if (mOkHttpClient == null)
                mOkHttpClient = OkHttp3Utils.getInstance().getOkHttpClient();
            // The base URL is read once at class load from the liferange.server property; a value
            // with a path must end in "/", e.g. a base ending in /api/ makes user/login resolve to
            // /api/user/login, or Retrofit throws while building.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(API_SERVER)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(JsonOrBeanConverterFactory.create(new Gson()))
                    .client(mOkHttpClient)
                    .build();
        }
        return mRetrofit;
    }
}
