/*
 * Shows the top-level categories from CategoryCreator as a two-column grid, each cell with its
 * name under a large icon. Tapping a cell passes the CategoryBean under "title" either straight to
 * the publish screen or to the sub-category picker, chosen by the category id.
 */
package com.cylatra.liferange.fragment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.PublishMessageActivity;
import com.cylatra.liferange.activity.SecondCategoryActivity;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.Constant;
import com.cylatra.liferange.utils.CategoryCreator;

public class PublishFragment extends BaseFragment {
    private RecyclerView rvCategory;

    @Override
    protected int loadLayoutRes() {
        return R.layout.fragment_publich_message;
    }

    @Override
    protected void onFindView() {
        rvCategory = findViewById(R.id.rv_category);
    }

    @Override
    protected void onInitSet() {
       initCategory();
    }

    private void initCategory ()  {
        // The grid uses a span count of 2, so categories fill rows left to right, two per row.
        rvCategory.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvCategory.setAdapter(new CommonAdapter<CategoryBean>(getContext(), R.layout.item_first_category, CategoryCreator.getInstance().getCategories()) {
            @Override
            public void convert(CommonViewHolder holder, CategoryBean categoryBean, int position) {
                TextView textView = holder.getTextView(R.id.tv_func);
                textView.setText(categoryBean.getName());
                // The four drawable arguments are left, top, right, bottom, so only the top slot
                // gets an icon and 0 leaves the other sides empty.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, categoryBean.getBigImgRes(), 0, 0);

                // Categories 8 and 6 go straight to publishing; the rest pick a sub-category first
                holder.itemView.setOnClickListener(v -> {
                    // Both branches pass the same bundle and differ only in the target screen.
                    if (categoryBean.getId() == Constant.SNACK_ID
                            ||categoryBean.getId() == Constant.LOCAL_MESSAGE_ID) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", categoryBean);
                        goActivity(PublishMessageActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("title", categoryBean);
                        goActivity(SecondCategoryActivity.class, bundle);
                    }
                });
            }
        });
    }
}
