/*
 * Base RxJava Observer that ties one request to an IBaseView. onSubscribe stores the Disposable
 * and may show a progress dialog. onError(Throwable) sorts a failure into no network (NO_NET) or a
 * general error (SYSTEM_BUSY) and hands it to onError(String, int), which toasts only when
 * enabled. onError(Throwable) calls onComplete itself, so onAfter and the dialog close run on both
 * the success and failure paths. Flags must be set before subscribing, because onSubscribe reads
 * isNeedDialog. The tag defaults to the view.
 */
package com.cylatra.liferange.rxnet;

import com.cylatra.liferange.R;
import com.cylatra.liferange.rxnet.utils.IBaseView;
import com.cylatra.liferange.rxnet.utils.AppUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.Request;

/**
 * 请求网络的类
 * 已经统一处理了网络连接失败
 * 对dialog操作的处理
 */
public abstract class BaseNetCallBack<T> implements Observer<T> {

    protected Disposable disposable;

    String dialogMsg = "";
    boolean isNeedToast = false;
    boolean isNeedDialog = false;

    protected IBaseView ui;

    protected Object tag;
    private Request request;

    /**
     * NO_NET comes from onConnectFail and SYSTEM_BUSY from every other failure.
     */
    public final static int NO_NET = 9000;
    public final static int SYSTEM_BUSY = 9001;


    public BaseNetCallBack(IBaseView view) {
        this.ui = view;
        // 默认以所在页面为tag, 页面销毁时 NetWorks.cancel(页面) 取消其请求
        this.tag = view;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
        // Without a usable view, every UI step is skipped; only the Disposable is kept.
        if (!isUIUseable()) {
            return;
        }
        //不需要弹出视图
        if (!isNeedDialog()) {
            return;
        }
        //显示dialog
        ui.showDialog(getDialogMsg(), true);
    }


    public String getString(int strId) {
        if (isUIUseable() && ui.getContext() != null) {
            return ui.getContext().getString(strId);
        }
        // Callers get an empty string, not an exception, when no context is available.
        return "";
    }

    public boolean isUIUseable() {
        return ui != null && ui.getContext() != null;
    }

    public void onError(String error, int result) {
        if (!isUIUseable()) {
            return;
        }
        if (isNeedToast()) {
            ui.toastError(error);
        }
    }

    @Override
    public final void onError(Throwable e) {
        // The network check needs a context. With no view, the busy branch is taken, and its
        // onError then returns early.
        if (isUIUseable() && !AppUtil.isNetworkAvailable(ui.getContext())) {
            onConnectFail();
        } else {
            // 服务器、HTTP或解析错误
            onError(getString(R.string.toast_common_system_busy), SYSTEM_BUSY);
        }
        onComplete();
    }

    public void onAfter() {
    }

    @Override
    public final void onComplete() {
        onAfter();

        if (!isUIUseable()) {
            return;
        }
        // Closes the dialog only when the dialog flag asked for it to be shown.
        if (isNeedDialog()) {
            ui.closeDialog();
        }
    }

    public boolean isNeedToast() {
        return isNeedToast;
    }

    public void setNeedToast(boolean needToast) {
        isNeedToast = needToast;
    }

    public boolean isNeedDialog() {
        return isNeedDialog;
    }

    public String getDialogMsg() {
        return dialogMsg;
    }

    //不设置值的时候,不显示dialog对话框
    public void setNeedDialog(boolean needDialog) {
        isNeedDialog = needDialog;
    }

    public void onConnectFail() {
        onError(getString(R.string.toast_common_system_net_error), NO_NET);
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
