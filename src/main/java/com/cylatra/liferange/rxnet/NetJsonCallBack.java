/*
 * Callback for calls that return a raw ResponseBody. A non-null body goes to onSuccess. A null
 * body, or an exception from onSuccess, goes to onError(Throwable), which picks the network or
 * busy message and closes the dialog.
 */
package com.cylatra.liferange.rxnet;

import com.cylatra.liferange.R;
import com.cylatra.liferange.rxnet.utils.IBaseView;
import com.cylatra.liferange.utils.LogUtil;

import okhttp3.ResponseBody;

public abstract class NetJsonCallBack extends BaseNetCallBack<ResponseBody> implements INetCallBack<ResponseBody> {
    public NetJsonCallBack(IBaseView ui) {
        super(ui);
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            if (responseBody != null) {
                onSuccess(responseBody);
            } else {
                onError(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(e);
            onError(new Exception(getString(R.string.toast_common_system_busy)));
        }
    }
}
