/*
 * Offers one static method per endpoint that passes the matching NetService Observable to
 * setSubscribe, or to setSubscribe2 for the raw post and get calls. Both helpers first store the
 * callback in the OkHttp3Utils singleton so its interceptor can read it while the request runs,
 * then subscribe with the network work on an io thread and delivery on the Android main thread,
 * and last record the callback's Disposable under its tag. The static subscriptions map is the
 * state that cancel and cancelAll share to stop requests by tag or all at once.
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
import com.cylatra.liferange.utils.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Retrofit + RxJava 网络请求封装类
 */
public class NetWorks extends RetrofitUtils {

    /**
     * Maps a caller-chosen tag to the Disposable of its latest request; a second request under the
     * same tag overwrites the entry, so cancel then reaches only the newer one, and entries leave
     * the map only through cancel or cancelAll, not when a request completes.
     */
    private static Map<Object, Disposable> subscriptions = new HashMap<>();// 用于保存相关请求，方便取消

    /**
     * Built once when the class loads; getRetrofit supplies the shared Retrofit instance, so every
     * wrapper here runs on the same OkHttpClient.
     */
    protected static final NetService service = getRetrofit().create(NetService.class);


    /**
     * 发起请求，解析数据，这里设置两次线程调度，这里调用的是自定义的Resultful请求返回
     *
     * @param observable
     * @param callBack
     * @param <T>
     */
    private static <T> void setSubscribe(Observable<ResultData<T>> observable, NetCallBack<T> callBack) {
        // Must come before subscribe, because subscribing starts the request and the callback
        // interceptor reads the stored callback as the request passes through it.
        OkHttp3Utils.getInstance().setCallBack(callBack);
        // The HTTP call executes on an io thread and unsubscribeOn moves disposal there too, so
        // cancelling never blocks the caller; observeOn delivers results, errors and completion on
        // the main thread, where the callback may touch views.
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<ResultData<T>, ObservableSource<ResultData<T>>>() {
                    @Override
                    public ObservableSource<ResultData<T>> apply(ResultData<T> tResultData) throws Exception {
                        // Re-emits the received ResultData unchanged, so the callback sees exactly
                        // what the converter produced.
                        return Observable.just(tResultData);
                    }
                })
                .subscribe(callBack);
        // Runs after subscribe so the callback's Disposable can be recorded; addNetTag skips the
        // callback when its tag or Disposable is null.
        addNetTag(callBack);
    }


    /**
     * 解析返回其他数据
     *
     * @param observable
     * @param callBack
     * @param <T>
     */
    private static <T> void setSubscribe2(Observable<T> observable, BaseNetCallBack<T> callBack) {
        // Same order of steps as setSubscribe, without the pass-through step, so the unparsed
        // ResponseBody goes straight to the callback.
        OkHttp3Utils.getInstance().setCallBack(callBack);
        observable.subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
        addNetTag(callBack);
    }

    /**
     * 添加请求
     *
     * @param observer
     */
    private static void addNetTag(BaseNetCallBack observer) {
        Object networkTag = observer.getTag();
        Disposable subscription = observer.getDisposable();
        // Only requests with both a non-null tag and a non-null Disposable are tracked; any others
        // can be stopped only by cancelAll at the OkHttp level.
        if (networkTag != null && subscription != null) {
            subscriptions.put(networkTag, subscription);
        }
    }

    /**
     * 根据TAG取消请求，并释放
     *
     * @param networkTag
     */
    public static void cancel(Object networkTag) {
        // The entry is removed even if already disposed, so a second cancel with the same tag
        // finds nothing; a null or unknown tag does nothing, because addNetTag never stores a null
        // key.
        Disposable subscription = subscriptions.get(networkTag);
        subscriptions.remove(networkTag);
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    /**
     * 取消所有网络请求
     */
    public static void cancelAll() {
        //OkHttp方式
        for (Call call : OkHttp3Utils.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
            // Covers every call queued or running on the shared client's dispatcher, tagged or
            // not, since RetrofitUtils hands Retrofit this same client.
            LogUtil.i("取消的请求"+call.request().url());
            call.cancel();
        }
        for (Call call : OkHttp3Utils.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
            LogUtil.i("取消的请求"+call.request().url());
            call.cancel();
        }
        //RxJava方式
        Iterator<Map.Entry<Object, Disposable>> iterator = subscriptions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Disposable> entry = iterator.next();
            Disposable subscription = entry.getValue();
            // The entry is dropped before the dispose check, so the map ends empty even when some
            // streams were already disposed.
            iterator.remove();
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }
    /**
     * 以下是基本数据请求
     */
    public static void login(String account, String pwd, NetCallBack<UserData> callBack) {
        // Each wrapper from here on only pairs a NetService call with its callback; the callback's
        // type parameter must match the endpoint's ResultData payload, which the compiler
        // enforces.
        setSubscribe(service.login(account, pwd), callBack);
    }

    public static void register(String account, String pwd, String name, NetCallBack<UserData> callBack) {
        setSubscribe(service.register(account, pwd, name), callBack);
    }

    public static void getQuestionList(NetCallBack<List<QuestionData>> callBack) {
        setSubscribe(service.getQuestionList(), callBack);
    }


    public static void getBaseInfo(NetCallBack<BaseInfoData> callBack) {
        setSubscribe(service.getBaseInfo(), callBack);
    }

    public static void publishCircle(Map<String, String> map, List<MultipartBody.Part> list, NetCallBack<NewsData> callBack) {
        setSubscribe(service.publishCircle(map, list), callBack);
    }

    /**
     * Variant with no files, whose fields all go in the query string.
     */
    public static void publishCircle(Map<String, String> map, NetCallBack<NewsData> callBack) {
        setSubscribe(service.publishCircle(map), callBack);
    }

    public static void getQueAnswer(String account, NetCallBack<FindPasswordListBean> callBack) {
        setSubscribe(service.getQueAnswer(account), callBack);
    }

    public static void saveFindPassword(String account, String pwd, NetCallBack<List<QuestionData>> callBack) {
        setSubscribe(service.saveFindPassword(account, pwd), callBack);
    }

    /**
     * Posts to user/saveQueAnswer despite the wrapper's name.
     */
    public static void saveQuestionList(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.saveQueAnswer(map), callBack);
    }

    public static void getHomeCircleList(Map<String, String> map, NetCallBack<List<NewsData>> callBack) {
        setSubscribe(service.getHomeCircleList(map), callBack);
    }

    public static void saveMsg(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.saveMsg(map), callBack);
    }

    public static void reportCircle(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.reportCircle(map), callBack);
    }

    public static void searchCircles(String key, NetCallBack<List<NewsData>> callBack) {
        setSubscribe(service.searchCircles(key), callBack);
    }

    public static void getCircleDes(String id, NetCallBack<NewsData> callBack) {
        setSubscribe(service.getCircleDes(id), callBack);
    }

    public static void getCircleMsgList(Map<String, String> map, NetCallBack<List<LeaveWordBean>> callBack) {
        setSubscribe(service.getCircleMsgList(map), callBack);
    }

    public static void isCircleTop(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.isCircleTop(map), callBack);
    }


    public static void getCircleList(Map<String, String> map, NetCallBack<List<NewsData>> callBack) {
        setSubscribe(service.getCircleList(map), callBack);
    }

    public static void getPayInfo(Map<String, String> map, NetCallBack<OrderData> callBack) {
        setSubscribe(service.getPayInfo(map), callBack);
    }

    public static void checkPay(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.checkPay(map), callBack);
    }

    public static void logout(Map<String, String> map, NetCallBack<Void> callBack) {
        setSubscribe(service.logout(map), callBack);
    }

    public static void getCategories(Map<String, String> map, NetCallBack<List<CategoryBean>> callBack) {
        setSubscribe(service.getCategories(map), callBack);
    }

    /**
     * 下面是 通用方法
     */
    public static void post(String url, Map<String, String> map, BaseNetCallBack<ResponseBody> callBack) {
        // Skips ResultData: a BaseNetCallBack receives the raw ResponseBody, and url may be
        // absolute or relative to the base URL.
        setSubscribe2(service.post(url, map), callBack);
    }

    public static void get(String url, Map<String, String> map, BaseNetCallBack<ResponseBody> callBack) {
        setSubscribe2(service.get(url, map), callBack);
    }
}
