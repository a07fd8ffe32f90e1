/*
 * Declares the server endpoints as a Retrofit interface, where each method becomes an HTTP call
 * that emits one parsed ResultData, or for the generic post and get a raw ResponseBody, through an
 * RxJava Observable. Most endpoints POST form-encoded fields, named singly with @Field or passed
 * whole with @FieldMap, to a path resolved against the base URL set in RetrofitUtils. NetWorks
 * creates the implementation and wraps every method with thread scheduling and callback handling.
 */
package com.cylatra.liferange.rxnet;

import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.FindPasswordListBean;
import com.cylatra.liferange.bean.LeaveWordBean;
import com.cylatra.liferange.bean.data.BaseInfoData;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.bean.data.QuestionData;
import com.cylatra.liferange.bean.data.ResultData;
import com.cylatra.liferange.bean.data.UserData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface NetService {

    @POST("user/getQuestionList")
    Observable<ResultData<List<QuestionData>>> getQuestionList();

    /**
     * Every map entry becomes one form field, with key names chosen by the caller;
     * ResultData<Void> means only the wrapper is read and there is no data payload.
     */
    @FormUrlEncoded
    @POST("user/saveQueAnswer")
    Observable<ResultData<Void>> saveQueAnswer(@FieldMap Map<String, String> map);

    /**
     * The account goes under the field name userAccount, while login, register and
     * saveFindPassword send it as account.
     */
    @FormUrlEncoded
    @POST("user/getQueAnswer")
    Observable<ResultData<FindPasswordListBean>> getQueAnswer(@Field("userAccount") String account);

    /**
     * Credentials travel in the form body as fields account and pwd, not in the URL.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<ResultData<UserData>> login(@Field("account") String account, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("user/mdfPwd")
    Observable<ResultData<List<QuestionData>>> saveFindPassword(@Field("account") String account, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("user/regist")
    Observable<ResultData<UserData>> register(@Field("account") String account, @Field("pwd") String pwd, @Field("name") String name);


    @POST("app/getBaseInfo")
    Observable<ResultData<BaseInfoData>> getBaseInfo();

    @POST("life/publishCircle")
    @Multipart
    Observable<ResultData<NewsData>> publishCircle(@QueryMap Map<String, String> map, @Part List<MultipartBody.Part> list);

    /**
     * Same path with no body at all: every field is sent as a query parameter.
     */
    @POST("life/publishCircle")
    Observable<ResultData<NewsData>> publishCircle(@QueryMap Map<String, String> map);


    @FormUrlEncoded
    @POST("life/getHomeCircleList")
    Observable<ResultData<List<NewsData>>> getHomeCircleList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("life/saveMsg")
    Observable<ResultData<Void>> saveMsg(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("life/reportCircle")
    Observable<ResultData<Void>> reportCircle(@FieldMap Map<String, String> map);


    /**
     * The search text is sent as the single form field key.
     */
    @POST("life/searchCircles")
    @FormUrlEncoded
    Observable<ResultData<List<NewsData>>> searchCircles(@Field("key") String key);


    @POST("life/getCircleDes")
    @FormUrlEncoded
    Observable<ResultData<NewsData>> getCircleDes(@Field("id") String id);

    @POST("life/getCircleMsgList")
    @FormUrlEncoded
    Observable<ResultData<List<LeaveWordBean>>> getCircleMsgList(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("life/isCircleTop")
    Observable<ResultData<Void>> isCircleTop(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("life/getCircleList")
    Observable<ResultData<List<NewsData>>> getCircleList(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("pay/getPayInfo")
    Observable<ResultData<OrderData>> getPayInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("pay/checkPay")
    Observable<ResultData<Void>> checkPay(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("user/logout")
    Observable<ResultData<Void>> logout(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("life/getCategories")
    Observable<ResultData<List<CategoryBean>>> getCategories(@FieldMap Map<String, String> map);


    /**
     * 以下为工具方法请求 返回ResponseBody
     */
    @AResponseFormat("json")
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> map);

    @AResponseFormat("json")
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> map);

}
