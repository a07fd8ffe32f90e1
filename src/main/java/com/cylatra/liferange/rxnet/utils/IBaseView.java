/*
 * Declares what a view supplies: its Context, a dialog it can show and close, and success or error
 * toasts.
 */
package com.cylatra.liferange.rxnet.utils;

import android.content.Context;

public interface IBaseView {

    Context getContext();

    void showDialog(String content, boolean isCancelable);

    void closeDialog();

    void toastSuccess(String content);

    void toastError(String content);
}
