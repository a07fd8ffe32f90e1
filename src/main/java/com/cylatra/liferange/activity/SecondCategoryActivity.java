/*
 * Lists the child categories of one parent category in a two-column grid and passes the chosen one
 * on to the publish screen. The parent arrives in the intent extras under title; onSubFindView
 * reads it and sends the request with pid set to its id, and onSubInitSet shows the empty layout
 * and creates the adapter over secondCategories. A successful reply hides the empty layout and
 * refills that list in place. Tapping a cell opens PublishMessageActivity with that category,
 * tagged with the parent id, under the same title key.
 */
package com.cylatra.liferange.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecondCategoryActivity extends SubBaseActivity {

    private List<CategoryBean> secondCategories = new ArrayList<>();
    private CategoryBean parentCategory;
    private RecyclerView rvCategory;
    private CommonAdapter<CategoryBean> adapter;

    @Override
    protected void onSubFindView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentCategory = (CategoryBean) extras.getSerializable("title");
        }
        rvCategory = findViewById(R.id.rv_category);
        request();
    }

    @Override
    protected void onSubInitSet() {
        showEmptyLayout();
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new CommonAdapter<CategoryBean>(getContext(), R.layout.item_func, secondCategories) {
            @Override
            public void convert(CommonViewHolder holder, CategoryBean categoryBean, int position) {
                holder.getTextView(R.id.tv_func).setText(categoryBean.getName());
                // Each bound child records the parent id, so with parent id 7 the bean handed to
                // the publish screen carries parentId 7.
                categoryBean.setParentId(parentCategory.getId());
                holder.itemView.setOnClickListener(v ->
                {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("title", categoryBean);
                    goActivity(PublishMessageActivity.class, bundle);
                });
            }
        };
        rvCategory.setAdapter(adapter);
    }

    private void request() {
        Map<String, String> params = new HashMap<>();
        // The id goes out as a string: parent id 12 becomes pid 12.
        params.put("pid", "" + parentCategory.getId());
        NetWorks.getCategories(params, new NetCallBack<List<CategoryBean>>(this) {
            @Override
            public void onSuccess(List<CategoryBean> categoryBeans) throws Exception {
                // The empty layout is hidden on any success, even when the body is null; nothing
                // here hides it on failure.
                hideEmptyLayout();
                if (categoryBeans != null) {
                    secondCategories.clear();
                    secondCategories.addAll(categoryBeans);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void setBarTitle(TextView title) {
        super.setBarTitle(title);
        title.setText("选择分类");
    }

    @Override
    protected int loadLayoutRes(FrameLayout parentLayout) {
        return R.layout.activity_second_category;
    }

}
