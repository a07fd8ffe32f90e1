/*
 * Base for screens that share a title bar and an empty-state text view around a content frame
 * supplied by the subclass. onFindView binds the shared views. onInitSet then runs a fixed
 * sequence: the left-view hook, back-click handling, the title and right-view hooks, and inflation
 * of the subclass layout into fl_content. Only after that does it call onSubFindView and then
 * onSubInitSet, so subclass views exist before subclass setup runs.
 */
package com.cylatra.liferange.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylatra.liferange.R;
import com.jakewharton.rxbinding3.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 子Fragment基类，
 * 1.使用activity_other_base.xml作为其父布局
 * 2.统一实现左侧点击关闭（左侧可自定义）
 * 3.子类需要实现 loadLayoutRes 方法加载自身内容布局。
 */
public abstract class SubBaseFragment extends BaseFragment {
    public static final String TITLE = "subBaseFragmentTile";
    private TextView tv_right;
    private TextView emptyLayout;
    private View tv_back;
    private TextView tvTitle;
    private FrameLayout fl_content;
    /**
     * The back-click subscription, which is disposed in onDestroy.
     */
    private Disposable subscribe;


    @Override
    protected final int loadLayoutRes() {
        return R.layout.activity_other_base;
    }

    @Override
    protected final void onFindView() {
        tv_back = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        fl_content = findViewById(R.id.fl_content);
        tv_right = findViewById(R.id.tv_right);
        emptyLayout = findViewById(R.id.tv_empty);
    }

    protected abstract void onSubFindView();

    @Override
    protected final void onInitSet() {
        setLeftView(tv_back);
        // Back finishes the host activity rather than popping a fragment. throttleFirst passes the
        // first click and then drops clicks for the following 300 seconds.
        subscribe = RxView.clicks(tv_back)
                .throttleFirst(300, TimeUnit.SECONDS)
                .subscribe(unit -> getActivity().finish());
        setBarTitle(tvTitle);
        setRightView(tv_right);
        addView(fl_content);
        // Must follow addView, since subclass lookups target the freshly inflated content.
        onSubFindView();
        onSubInitSet();
    }

    protected abstract void onSubInitSet();

    private void addView(FrameLayout fl_content) {
        // With attachToRoot true, the inflated layout is added straight into fl_content.
        LayoutInflater.from(getContext()).inflate(loadLayoutRes(fl_content), fl_content, true);
    }

    //加载内容布局
    protected abstract int loadLayoutRes(ViewGroup fl_content);

    public void setLeftView(View leftView) {
    }

    protected void setRightView(TextView rightView) {

    }

    protected void setBarTitle(TextView tvTitle) {
    }

    protected void showEmptyLayout() {
        // INVISIBLE keeps fl_content's space in the layout while the empty text shows.
        fl_content.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyLayout() {
        fl_content.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null && !subscribe.isDisposed()) subscribe.dispose();
    }

    public void setEmptyDescription(String description) {
        emptyLayout.setText(description);
    }

    public void setEmptyImage(int nodataMipmap) {
        // The resource id goes in the top slot, so the image sits above the description, and 0
        // leaves the other sides empty.
        emptyLayout.setCompoundDrawablesWithIntrinsicBounds(0, nodataMipmap, 0, 0);
    }

    public void setEmptyImage(Drawable nodataMipmap) {
        emptyLayout.setCompoundDrawablesWithIntrinsicBounds(null,nodataMipmap,null,null);
    }
}
