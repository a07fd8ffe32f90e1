package com.cylatra.liferange.adapter;

/**
 * 判断RecyclerView有多少种type的类型,每个position对应什么类型
 * 1、通过position的数据，判断得到itemViewType；
 * 2、通过itemViewTyp得到layoutId
 */
public interface MultiItemTypeSupport<T> {

    // 得到viewType
    int getItemViewType(int position, T t);

    // 通过viewType获得布局Id
    int getLayoutId(int viewType);

}
