/*
 * Reads a parent category from the "category" extra and requests its child categories from the
 * server by pid. It then fills a ViewPager with one FirstFragment per child, each given its child
 * as the "category" argument. The TabLayout tabs take their titles from the child names.
 */
package com.cylatra.liferange.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.fragment.category.FirstFragment;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带tab的分类列表：每个子分类一个FirstFragment。子分类按"pid"从服务器获取。
 */
public class CategoryListActivity extends SubBaseActivity {
    /**
     * Set only from the intent extra; request and setBarTitle both dereference it, so the extra
     * must be present.
     */
    private CategoryBean parentCategory;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int loadLayoutRes(FrameLayout flLayout) {
        return R.layout.activity_category_list;
    }

    @Override
    protected void onSubFindView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void onSubInitSet() {
        // 在setBarTitle之前读取
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentCategory = (CategoryBean) extras.getSerializable("category");
        }
        request();
    }

    @Override
    protected void setBarTitle(TextView tvTitle) {
        super.setBarTitle(tvTitle);
        tvTitle.setText(parentCategory.getName());
    }

    private void request() {
        Map<String, String> params = new HashMap<>();
        // The id is turned into text by concatenation; for example, id 5 sends pid "5".
        params.put("pid", "" + parentCategory.getId());
        NetWorks.getCategories(params, new NetCallBack<List<CategoryBean>>(this) {
            @Override
            public void onSuccess(List<CategoryBean> categoryBeans) throws Exception {
                // A null list leaves the pager without an adapter; an empty list gives an adapter
                // with no pages.
                if (categoryBeans != null) {
                    setPager(categoryBeans);
                }
            }
        });
    }

    private void setPager(List<CategoryBean> categories) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page's fragment is resumed;
        // the fragments beside it stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment for this position is not already held, so a new
                // FirstFragment is built for each missing page.
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", categories.get(position));
                Fragment fragment = new FirstFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return categories.get(position).getName();
            }
        });
        // Done after setAdapter so the tabs are built from getPageTitle for every page.
        tabLayout.setupWithViewPager(viewPager);
    }
}
