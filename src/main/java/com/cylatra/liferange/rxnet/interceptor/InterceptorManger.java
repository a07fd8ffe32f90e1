/*
 * Factories for OkHttp interceptors, each returned as a lambda: request and response logging, a
 * common Accept header, and handing the request to a callback.
 */
package com.cylatra.liferange.rxnet.interceptor;

import com.cylatra.liferange.rxnet.BaseNetCallBack;
import com.cylatra.liferange.utils.LogUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp拦截器
 */
public class InterceptorManger {

    /**
     * 请求日志: 方法和URL
     */
    public static Interceptor getRequestLogInterceptor() {
        return chain -> {
            Request request = chain.request();
            // Logs before proceeding, so the request is logged even if the call then fails.
            LogUtil.i("请求 " + request.method() + " " + request.url());
            return chain.proceed(request);
        };
    }

    /**
     * 响应日志: 响应码和URL
     */
    public static Interceptor getResponseLogInterceptor() {
        return chain -> {
            // Logs only after proceed returns; a call that throws passes through with nothing
            // logged.
            Response response = chain.proceed(chain.request());
            LogUtil.i("响应 " + response.code() + " " + response.request().url());
            return response;
        };
    }

    /**
     * 公共头信息
     */
    public static Interceptor getCommonHeaderInterceptor() {
        // header() replaces any Accept value the request already had.
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json")
                .build());
    }

    /**
     * 把本次请求交给callBack(callBack不为null时)
     */
    public static Interceptor setCallBackRequest(BaseNetCallBack callBack) {
        return chain -> {
            if (callBack != null) {
                // The callback gets the request as it reaches this interceptor, without changes
                // made by interceptors after it.
                callBack.setRequest(chain.request());
            }
            return chain.proceed(chain.request());
        };
    }
}
