/*
 * Base for screens built from a shared frame: a title bar with back, title and right views, a
 * content frame and an empty-state text. onFindView and onInitSet are final: the first finds the
 * frame views, the second inflates the subclass layout into the content frame, then calls
 * onSubFindView and onSubInitSet, then the bar hooks. Subclasses supply their layout through
 * loadLayoutRes(FrameLayout), while the frame layout itself is fixed. On destroy, network calls
 * tagged with the activity are cancelled.
 */
package com.cylatra.liferange.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.rxnet.NetWorks;

public abstract class SubBaseActivity extends BaseActivity {

    private TextView tv_back, tv_right, tv_title;
    private FrameLayout fl_content;
    private TextView emptyLayout;

    @Override
    protected final void onInitSet() {
        // Relies on onFindView having already found fl_content and the bar views; inflating first
        // lets subclasses find their own views in onSubFindView.
        addView(fl_content);
        onSubFindView();
        onSubInitSet();
        setLeftView(tv_back);
        setRightView(tv_right);
        setBarTitle(tv_title);
    }

    @Override
    protected final void onFindView() {
        tv_back = findViewById(R.id.tv_back);
        tv_title = findViewById(R.id.tv_title);
        fl_content = findViewById(R.id.fl_content);
        tv_right = findViewById(R.id.tv_right);
        emptyLayout = findViewById(R.id.tv_empty);
    }

    protected abstract void onSubFindView();

    protected abstract void onSubInitSet();

    private void addView(FrameLayout parent) {
        // The inflated view is attached to fl_content; the parameter is only handed on to
        // loadLayoutRes.
        LayoutInflater.from(this).inflate(loadLayoutRes(parent), fl_content, true);
    }

    protected abstract int loadLayoutRes(FrameLayout parent);

    protected void setLeftView(TextView leftView) {
        leftView.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Empty hooks: subclasses override setRightView or setBarTitle to fill the bar.
     */
    public void setRightView(TextView rightView) {
    }

    protected void setBarTitle(TextView title) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels NetWorks requests tagged with this activity.
        NetWorks.cancel(this);
    }

    @Override
    protected final int loadLayoutRes() {
        return R.layout.activity_other_base;
    }

    protected void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyLayout() {
        // INVISIBLE keeps the empty text's space in the layout.
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    public void setEmptyDescription(String description) {
        emptyLayout.setText(description);
    }


}
