/*
 * Shows the children of one category passed in the launching intent under "category". It places a
 * FirstFragment in fl_container and titles the bar with that category's name.
 */
package com.cylatra.liferange.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.fragment.category.FirstFragment;

public class NotTabCategoryListActivity extends SubBaseActivity {
    private CategoryBean parentCategory;

    @Override
    protected int loadLayoutRes(FrameLayout flLayout) {
        return R.layout.activity_not_tab_category_list;
    }

    @Override
    protected void onSubFindView() {

    }

    @Override
    protected void onSubInitSet() {
        // Without extras, parentCategory stays null and the fragment receives a null category.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentCategory = (CategoryBean) extras.getSerializable("category");
        }
        addFragment();

    }

    @Override
    protected void setBarTitle(TextView tvTitle) {
        super.setBarTitle(tvTitle);
        tvTitle.setText(parentCategory.getName());
    }

    private void addFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // The fragment gets the category under the same key it arrived with.
        bundle.putSerializable("category", parentCategory);
        Fragment firstFragment = new FirstFragment();
        firstFragment.setArguments(bundle);
        // replace, not add, so any fragment already in the container is removed first.
        fragmentTransaction.replace(R.id.fl_container, firstFragment);
        fragmentTransaction.commit();
    }
}
