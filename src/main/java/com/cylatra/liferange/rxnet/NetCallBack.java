/*
 * Unwraps the ResultData envelope. When it reports success, onSuccess gets the inner data;
 * otherwise onError gets the server message and result code. A null envelope is ignored. An
 * exception thrown from onSuccess is logged and sent through the busy-error path, which also
 * closes the dialog.
 */
package com.cylatra.liferange.rxnet;

import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.data.ResultData;
import com.cylatra.liferange.rxnet.utils.IBaseView;
import com.cylatra.liferange.utils.LogUtil;

public abstract class NetCallBack<T> extends BaseNetCallBack<ResultData<T>> implements INetCallBack<T> {
    public NetCallBack(IBaseView ui) {
        super(ui);
    }


    @Override
    public final void onNext(ResultData<T> t) {

        if (t == null) return;

        try {

            if (t.isSuccess()) {
                onSuccess(t.getData());
            } else {
                onError(t.getMessage(), t.getResult());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(e);
            // The wrapped message is not read. BaseNetCallBack picks the network or busy text from
            // the network state and then runs onComplete.
            onError(new Exception(getString(R.string.toast_common_system_busy)));
        }
    }
}
