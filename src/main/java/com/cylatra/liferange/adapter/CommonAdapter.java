/*
 * Binds a list of T items to a RecyclerView with one layout for every row. Rows are inflated
 * through CommonViewHolder, and each bind hands the subclass's convert the holder, the item at
 * that position and the position.
 */
package com.cylatra.liferange.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用的适配器
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context context;
    protected int layoutId;
    /**
     * Overwritten on every bind, so it holds the position bound most recently, not the position of
     * any particular row.
     */
    protected int position;

    protected List<T> data;

    // 构造方法
    public CommonAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommonViewHolder.get(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        this.position = position;
        holder.updatePosition(position);
        convert(holder, data.get(position),position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever runs against it.
        return data == null ? 0 : data.size();
    }

    /**
     *  抽象方法，留给子类实现
     */
    public abstract void convert(CommonViewHolder vh, T t, int position);

    // 得到数据
    public List<T> getData(){
        return data;
    }
}
