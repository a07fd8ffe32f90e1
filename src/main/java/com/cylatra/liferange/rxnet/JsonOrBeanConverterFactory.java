/*
 * Retrofit converter factory that picks the Gson or the scalars converter for each call. For
 * responses, the first AResponseFormat among the method annotations decides: "json" (compared
 * case-insensitively) selects scalars, and any other value selects Gson. Request bodies follow the
 * same rule but check parameter annotations. With no AResponseFormat present, Gson is used, so
 * plain bean calls need no annotation.
 */
package com.cylatra.liferange.rxnet;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 请求 json
 * retrofit 中转化
 * - 当请求后台时,有的是json  ,有的是bean. 这个工厂就是用于处理gson或json的类
 * - 与对象AResponseFormat配合.在需要json的方法上,添加这个注解
 * <p>
 * //添加转化器
 * .addConverterFactory(JsonOrBeanConverterFactory.create(new Gson()))
 */
public class JsonOrBeanConverterFactory extends Converter.Factory {

    /**
     * Built once in the constructor from the given Gson and reused for every call.
     */
    private GsonConverterFactory gsonConverterFactory;
    private ScalarsConverterFactory scalarsConverterFactory;
    private Gson gson;

    public JsonOrBeanConverterFactory(Gson gson) {
        this.gson = gson;
        gsonConverterFactory = GsonConverterFactory.create(gson);
        scalarsConverterFactory = ScalarsConverterFactory.create();
    }

    /**
     * Instance method that builds a separate factory with a default Gson; it does not return or
     * change this instance.
     */
    public JsonOrBeanConverterFactory create() {
        return create(new Gson());
    }

    public static JsonOrBeanConverterFactory create(Gson gson) {
        // Rejects null up front, before any converter is built.
        if (gson == null) throw new NullPointerException("gson == null");
        return new JsonOrBeanConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        for (Annotation annotation : annotations) {
            if (annotation instanceof AResponseFormat) {
                AResponseFormat _annotation = (AResponseFormat) annotation;
                // A value such as "JSON" also counts, while "bean" or any other text falls through
                // to Gson.
                if (_annotation.value().equalsIgnoreCase(AResponseFormat.JSON)) {
                    return scalarsConverterFactory.responseBodyConverter(type, annotations, retrofit);
                } else {
                    return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
                }
            }
        }

        //默认使用gson
        return gsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        for (Annotation annotation : parameterAnnotations) {
            if (annotation instanceof AResponseFormat) {
                AResponseFormat _annotation = (AResponseFormat) annotation;
                if (_annotation.value().equalsIgnoreCase(AResponseFormat.JSON)) {
                    return scalarsConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                } else {
                    return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
                }
            }
        }

        //默认使用gson
        return gsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
