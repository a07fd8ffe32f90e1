/*
 * Shows either this list or a separate empty view, depending on the adapter's item count. One
 * observer follows the current adapter and is moved to the new adapter when setAdapter replaces
 * it. It rechecks on full changes, inserts and removals. The empty view can be set before or after
 * the adapter, because both setters run the same check.
 */
package com.cylatra.liferange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 没有数据时显示emptyView的RecyclerView
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only the callbacks that can change the item count are overridden. Item updates and moves
     * keep the count the same.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the old adapter first, so later changes to that adapter no
        // longer toggle this view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    /**
     * 可在setAdapter之后调用，设置时立即检查一次
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (emptyView == null) return;
        // A null adapter counts as empty, so clearing the adapter shows the empty view.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // Exactly one of the two views is visible afterwards. While no empty view is set, neither
        // view is touched.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
