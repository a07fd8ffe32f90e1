package com.cylatra.liferange.present;

import android.app.ProgressDialog;
import android.content.Context;

import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.rxnet.utils.IBaseView;

/**
 * Loading dialog and toasts for a view. The context is asked for at each call, because a
 * fragment builds this before it has one; nothing is shown while it is null.
 */
public class NetPresenterBase {

    private IBaseView view;
    private ProgressDialog dialog;

    public NetPresenterBase(IBaseView view) {
        this.view = view;
    }

    public void showDialog(String msg, boolean cancelable) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void toastSuccess(String msg) {
        toast(msg);
    }

    public void toastError(String msg) {
        toast(msg);
    }

    private void toast(String msg) {
        Context context = view.getContext();
        if (context != null) {
            ToastShow.toastShow(context, msg);
        }
    }
}
