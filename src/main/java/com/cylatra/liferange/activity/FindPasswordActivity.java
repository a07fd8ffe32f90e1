/*
 * Hosts the recovery flow in fl_container. onFindView adds InputPhoneFragment, which works because
 * BaseActivity sets the layout before calling onFindView.
 */
package com.cylatra.liferange.activity;

import com.cylatra.liferange.R;
import com.cylatra.liferange.fragment.InputPhoneFragment;

/**
 * 找回密码：先输入手机号（InputPhoneFragment），再回答问题（QuestionListFragment），都放在fl_container里。
 */
public class FindPasswordActivity extends BaseActivity {

    @Override
    protected int loadLayoutRes() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void onFindView() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, new InputPhoneFragment())
                .commit();
    }
}
