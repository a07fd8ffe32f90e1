/*
 * Sets a new password for an account reached through password recovery, with the account taken
 * from a FindPasswordListBean passed in the arguments under "remember_bean". confirm checks the
 * two entries in order: the password is present, its trimmed length is within the min and max
 * integer resources, the confirmation is present, and both entries match exactly. After the server
 * saves the password, the user is stored logged out and the screen stack is replaced by the login
 * screen.
 */
package com.cylatra.liferange.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.bean.FindPasswordListBean;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.QuestionData;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class ModifyPasswordFragment extends SubBaseFragment implements
        View.OnClickListener {
    private TextInputEditText etPassword;
    private TextInputEditText etAgainPassword;
    private FindPasswordListBean findPasswordListBean;

    @Override
    protected int loadLayoutRes(ViewGroup container) {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void onSubFindView() {
        findViewById(R.id.btn_next).setOnClickListener(this);
        etPassword = findViewById(R.id.et_password);
        etAgainPassword = findViewById(R.id.et_again_password);
    }

    @Override
    protected void onSubInitSet() {
        // Arguments are optional here; without them findPasswordListBean stays null and confirm
        // shows no request and no error.
        Bundle arguments = getArguments();

        if (arguments != null) {
            findPasswordListBean = (FindPasswordListBean) arguments.getSerializable("remember_bean");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            confirm();
        }
    }

    @Override
    protected void setBarTitle(TextView textView) {
        super.setBarTitle(textView);
        textView.setText("设置密码");
    }

    private void confirm() {
        Editable password = etPassword.getText();
        Editable againPwd = etAgainPassword.getText();

        if (password == null || TextUtils.isEmpty(password)) {
            toastError("密码不能为空");
            return;
        }

        int minLength = this.getResources().getInteger(R.integer.passwordMinLength);

        // Length is counted after trimming, but the match check and the value sent use the
        // untrimmed text, e.g. "  abc123  " counts as 6 characters yet is sent with its spaces.
        if (password.toString().trim().length() < minLength) {
            toastError("密码长度不能小于" + minLength);
            return;
        }

        int maxLength = this.getResources().getInteger(R.integer.passwordMaxLength);

        if (password.toString().trim().length() > maxLength) {
            toastError("密码长度不能大于于" + maxLength);
            return;
        }

        if (againPwd == null || TextUtils.isEmpty(againPwd)) {
            toastError("确认密码不能为空");
            return;
        }

        // Compared as plain strings, so the check is case-sensitive and spaces count.
        if (!password.toString().equals(againPwd.toString())) {
            toastError("两次密码不一致");
            return;
        }

        // Without the bean there is no account to send and the screen stays. Once the server has
        // saved the password, the saved user is neither logged in nor remembered and carries only
        // the phone and user code.
        if (findPasswordListBean != null) {
            String phone = findPasswordListBean.getUserAccount();
            String userCode = findPasswordListBean.getUserCode();

            NetCallBack<List<QuestionData>> callBack = new NetCallBack<List<QuestionData>>(this) {
                @Override
                public void onSuccess(List<QuestionData> data) throws Exception {
                    toastSuccess("密码设置成功");

                    // The new record keeps the phone and user code from the recovery bean, with
                    // login and remember both false.
                    RememberBean rb = new RememberBean();
                    rb.setLogin(false);
                    rb.setPhone(phone);
                    rb.setUserCode(userCode);
                    rb.setRemember(false);
                    UserUtils.getInstance().saveUser(rb);

                    AppManager.getInstance().finishAll();
                    goActivity(PhoneLoginActivity.class);
                }
            };
            callBack.setNeedToast(true);
            callBack.setNeedDialog(true);
            // Only the account phone and the untrimmed password are sent; the returned list is not
            // read.
            NetWorks.saveFindPassword(phone, password.toString(), callBack);
        }
    }
}
