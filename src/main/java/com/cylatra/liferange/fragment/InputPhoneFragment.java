/*
 * First step of password recovery. It checks the typed phone number and, if the number is valid,
 * swaps in QuestionListFragment with that number as an argument. This step stays on the back
 * stack.
 */
package com.cylatra.liferange.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylatra.liferange.R;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.utils.BaseUtils;
import com.google.android.material.textfield.TextInputEditText;

public class InputPhoneFragment extends SubBaseFragment implements View.OnClickListener {

    private TextInputEditText etPhone;

    @Override
    protected int loadLayoutRes(ViewGroup container) {
        return R.layout.fragment_find_password;
    }

    @Override
    protected void onSubFindView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
    }

    @Override
    protected void onSubInitSet() {

    }

    @Override
    protected void setBarTitle(TextView tvTitle) {
        // The parent's setup runs first, and then the title text is overridden.
        super.setBarTitle(tvTitle);
        tvTitle.setText("找回密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
        }
    }

    private void next() {
        Editable text = etPhone.getText();
        // An invalid number only shows a toast and leaves the screen as it is.
        if (!BaseUtils.isPhone(text)) {
            ToastShow.toastShow(getContext(), R.string.pleaseInputPhone);
            return;
        }
        FragmentManager fm = getFragmentManager();
        // getFragmentManager is null when the fragment is not attached; in that case the tap does
        // nothing.
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            QuestionListFragment fragment = new QuestionListFragment();
            Bundle arguments = new Bundle();
            // The number is stored as a String under the key phone.
            arguments.putString("phone", text.toString());
            fragment.setArguments(arguments);
            ft.replace(R.id.fl_container, fragment);
            // Because the transaction is on the back stack, Back returns to this phone step.
            ft.addToBackStack(null);
            ft.commit();
        }
    }
}
