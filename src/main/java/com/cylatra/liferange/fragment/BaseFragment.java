/*
 * Base for screens that inflate a layout and then run a fixed sequence of setup hooks. Loading
 * dialogs and toasts go through a NetPresenterBase built with this fragment. Subclasses must
 * supply the layout and the view lookup; the argument and settings hooks are optional.
 */
package com.cylatra.liferange.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cylatra.liferange.activity.BaseActivity;
import com.cylatra.liferange.present.NetPresenterBase;
import com.cylatra.liferange.rxnet.utils.IBaseView;

public abstract class BaseFragment extends Fragment implements IBaseView {

    private View view;
    /**
     * Created with the fragment itself, before any view exists. The four dialog and toast methods
     * below only forward to it.
     */
    private NetPresenterBase presenterBase = new NetPresenterBase(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(loadLayoutRes(), container, false);
        // Order matters: arguments are read before views are looked up, and settings run last so
        // they can use the fields that onFindView assigned.
        onInitArguments();
        onFindView();
        onInitSet();
        return view;
    }

    /**
     * Searches the inflated layout, so it only works from onCreateView onward. Before that, view
     * is null and this call throws.
     */
    protected <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }

    protected void goActivity(Class<? extends BaseActivity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }
    protected void goActivity(Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void goActivityAndFinish(Class<? extends AppCompatActivity> clazz){
        startActivity(new Intent(getContext(), clazz));
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached; in that case only the new activity is
        // started.
        if(activity != null){
            activity.finish();
        }
    }

    @Override
    public void showDialog(String msg, boolean cancel) {
          presenterBase.showDialog(msg,cancel);
    }

    @Override
    public void toastError(String msg) {
        presenterBase.toastError(msg);
    }

    @Override
    public void closeDialog() {
        presenterBase.closeDialog();
    }

    @Override
    public void toastSuccess(String msg) {
        presenterBase.toastSuccess(msg);
    }

    /**
     * 加载布局
     *
     * @return layoutRes
     */
    protected abstract int loadLayoutRes();

    /**
     * 初始化参数
     */
    protected void onInitArguments() {
    }

    /**
     * 初始化视图
     */
    protected abstract void onFindView();

    /**
     * 初始化设置
     */
    protected void onInitSet() {

    }
}
