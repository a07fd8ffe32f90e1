/*
 * Extends the single-layout adapter to several layouts. For each position the MultiItemTypeSupport
 * picks a view type from the item, and the RecyclerView then asks for a holder of that type, which
 * is inflated from the layout the support maps it to. Binding is inherited unchanged.
 */
package com.cylatra.liferange.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 多种类型的item，该适配器适用于多种布局
 */
public abstract class MultiItemCommonAdapter<T> extends CommonAdapter<T> {

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public MultiItemCommonAdapter(Context context, List<T> list, MultiItemTypeSupport<T> mMultiItemTypeSupport) {
        // 布局由viewType决定，此处传入-1
        super(context, -1, list);
        this.mMultiItemTypeSupport = mMultiItemTypeSupport;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport.getItemViewType(position, data.get(position));
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        return CommonViewHolder.get(context, parent, layoutId);
    }


}
