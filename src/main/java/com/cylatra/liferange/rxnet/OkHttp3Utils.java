/*
 * Builds and holds the single OkHttpClient that Retrofit uses, with 20-second timeouts, logging,
 * common-header and per-request callback interceptors, and an in-memory cookie store. The instance
 * is created lazily on the first getInstance call through the nested holder class, and its
 * constructor writes the client into a static field that getOkHttpClient returns. NetWorks calls
 * setCallBack just before each subscription, and the last interceptor reads that field each time a
 * request passes through it.
 */
package com.cylatra.liferange.rxnet;

import com.cylatra.liferange.rxnet.interceptor.InterceptorManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttp3Utils {

    /**
     * 20 * 1000 = 20000 ms, so connecting, reading and writing may each wait up to 20 seconds
     * before the call fails.
     */
    public static final int WRITE_TIME_OUT_MILLIS = 20 * 1000;
    public static final int READ_TIME_OUT_MILLIS = 20 * 1000;
    public static final int CONNECT_TIME_OUT_MILLIS = 20 * 1000;

    private static OkHttpClient mOkHttpClient;
    /**
     * One slot for all requests, holding whichever callback setCallBack stored most recently.
     */
    private BaseNetCallBack callBack;

    private OkHttp3Utils() {
        // Application interceptors run for each call in the order they are added, ending with the
        // callback interceptor.
        mOkHttpClient = new OkHttpClient
                .Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(InterceptorManger.getRequestLogInterceptor())//添加日志拦截器
                .addInterceptor(InterceptorManger.getResponseLogInterceptor())//添加日志拦截器
                .addInterceptor(InterceptorManger.getCommonHeaderInterceptor())//附加公共头信息
                .addInterceptor(chain -> InterceptorManger.setCallBackRequest(callBack).intercept(chain))//本次请求callBack(请求时读取)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Hostnames are checked by the platform's default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .connectTimeout(CONNECT_TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIME_OUT_MILLIS, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    //使用内存进行cookie维护
                    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Keyed by host only, and put replaces that host's whole list, so cookies
                        // from a newer response overwrite rather than merge with earlier ones;
                        // nothing is persisted, so the store empties when the process ends.
                        cookieStore.put(url.host(), cookies);
                    }
                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url.host());
                        // Returns an empty list for a host with no stored cookies, because OkHttp
                        // expects a non-null list.
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                })
                .build();
    }

    public void setCallBack(BaseNetCallBack callBack) {
        this.callBack = callBack;
    }

    private static class Hold {
        /**
         * The JVM initializes this on the first getInstance call, building the client once without
         * explicit locking.
         */
        private static OkHttp3Utils okHttp3Utils = new OkHttp3Utils();
    }

    public static OkHttp3Utils getInstance() {
        return Hold.okHttp3Utils;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
