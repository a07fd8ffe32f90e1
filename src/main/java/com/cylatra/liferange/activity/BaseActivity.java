/*
 * Base screen setup: onCreate sets the layout from loadLayoutRes, registers the activity with
 * AppManager, then calls onFindView and onInitSet, and onDestroy unregisters it. Touch dispatch
 * closes the soft keyboard when a tap lands outside a listed EditText. The IBaseView methods hand
 * dialog and toast work to the presenter.
 */
package com.cylatra.liferange.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cylatra.liferange.present.NetPresenterBase;
import com.cylatra.liferange.rxnet.utils.IBaseView;
import com.cylatra.liferange.utils.AppManager;

/**
 * Subclasses supply the layout and view lookup. The activity is tracked by AppManager while it
 * lives; dialog and toast calls are forwarded to a presenter built around it.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    /**
     * Created during construction with this activity as its view, before onCreate runs; the
     * presenter asks for the context only when a dialog or toast is requested.
     */
    private NetPresenterBase presenterBase = new NetPresenterBase(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onFindView, since the views it looks up exist only after
        // inflation.
        setContentView(loadLayoutRes());
        AppManager.getInstance().add(this);
        onFindView();
        onInitSet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移出AppManager
        AppManager.getInstance().remove(this);
    }

    /**
     * A touch outside the focused EditText hides the soft keyboard, when that EditText's id is one
     * of hideSoftByEditViewIds().
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so each gesture is tested once, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            int[] ids = hideSoftByEditViewIds();
            // Nothing happens when the focus is not an EditText, when no ids are given, or when
            // the touch lands inside the focused field.
            if (focus instanceof EditText && ids != null && !isTouchIn(focus, ev)) {
                for (int id : ids) {
                    if (id == focus.getId()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        break;
                    }
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The view bounds and getRawX/getRawY are both in screen coordinates. For example, a 300x50
     * view at (100, 200) spans x from 100 up to 400 and y from 200 up to 250, so a touch at (150,
     * 220) is inside.
     */
    private boolean isTouchIn(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    protected void goActivity(Class<? extends BaseActivity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    protected void goActivity(Class<? extends BaseActivity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Accepts any AppCompatActivity, unlike goActivity, and finishes this screen right after
     * starting the next.
     */
    protected void goActivityAndFinish(Class<? extends AppCompatActivity> clazz) {
        startActivity(new Intent(this, clazz));
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showDialog(String msg, boolean cancel) {
        presenterBase.showDialog(msg, cancel);
    }

    @Override
    public void closeDialog() {
        presenterBase.closeDialog();
    }

    @Override
    public void toastSuccess(String msg) {
        presenterBase.toastSuccess(msg);
    }

    @Override
    public void toastError(String msg) {
        presenterBase.toastError(msg);
    }

    /**
     * 加载布局
     *
     * @return layoutRes
     */
    protected abstract int loadLayoutRes();

    /**
     * 初始化视图
     */
    protected abstract void onFindView();

    /**
     * 初始化设置
     */
    protected void onInitSet() {
    }

    /**
     * 点击其外部时隐藏软键盘的EditText id, null表示不处理
     */
    protected int[] hideSoftByEditViewIds() {
        return null;
    }
}
