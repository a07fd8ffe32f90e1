/*
 * Wraps one inflated row and caches its child views by id, so a recycled row looks each child up
 * only once. Instances are made only by get, and the adapter calls updatePosition before each
 * convert.
 */
package com.cylatra.liferange.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 创建该类，将convert方法抽取出来，且为每个元素维护一个引用，
 * 方便重复使用，操作view
 *
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {

    public View itemView;
    private SparseArray<View> views;
    private final Context context;
    private int position;

    // 构造方法
    private CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();    // 为每个item创建sparseArray
    }

    /**
     * 得到CommonViewHolder实例
     */
    public static CommonViewHolder get(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the view gets the parent's layout params while the
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(context, view);
    }

    /**
     * 通过viewId获取控件 ，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, and because null reads as a miss, the tree is searched again
        // on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    /**
     *  获取当前位置
     */
    public void updatePosition(int position) {
        this.position = position;
    }

    // 封装从ViewHolder中取出view
    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public EditText getEditView(int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

}
