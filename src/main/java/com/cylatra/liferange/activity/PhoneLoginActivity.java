/*
 * Logs a user in with phone, password and an on-screen code from VerifyCodeView. Saved credentials
 * fill the form when the user chose to be remembered. The login button runs local checks first and
 * only then calls NetWorks.login. On a non-null reply it stores a RememberBean through UserUtils,
 * calls AppManager.finishAll and opens MainActivity. The other two links open registration and
 * password recovery.
 */
package com.cylatra.liferange.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.UserData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.VerifyCodeView;

/**
 * 登录
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etUsername, etPassword, etVerify;
    private VerifyCodeView verifyCodeView;
    private CheckBox cbRemember;
    private Button btnLogin;

    /**
     * Lists the three input fields for the base class hook.
     */
    @Override
    protected int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_phone, R.id.et_password, R.id.et_verify};
    }

    @Override
    protected int loadLayoutRes() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onFindView() {
        etUsername = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        etVerify = findViewById(R.id.et_verify);
        verifyCodeView = findViewById(R.id.verify_code);
        cbRemember = findViewById(R.id.cb_remember);
        findViewById(R.id.tv_go_register).setOnClickListener(this);
        btnLogin = findViewById(R.id.btn_login);
        findViewById(R.id.tv_find_password).setOnClickListener(this);
    }

    @Override
    protected void onInitSet() {
        super.onInitSet();
        initShow();
        btnLogin.setOnClickListener(this);
    }

    /**
     * Fills phone and password only when the stored user has remember set; with no stored user the
     * form stays empty.
     */
    private void initShow() {
        RememberBean user = UserUtils.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (user.isRemember()) {
            etUsername.setText(user.getPhone());
            etPassword.setText(user.getPassword());
            cbRemember.setChecked(user.isRemember());
        }
    }

    /**
     * Checks run in order: phone, password, code present, code match. Each stops at the first
     * failure with its own toast, and a wrong code also draws a new one so the user must read it
     * again.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(etUsername.getText().toString())) {
            ToastShow.toastShow(this, R.string.nonPhone);
            return false;
        }
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            ToastShow.toastShow(this, R.string.nonPassword);
            return false;
        }
        String verifyCode = etVerify.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastShow.toastShow(this, R.string.nonVerify);
            return false;
        }
        if (!verifyCodeView.equalsIgnoreCase(verifyCode)) {
            ToastShow.toastShow(this, R.string.VerifyNotRight);
            verifyCodeView.refreshCode();
            return false;
        }

        return true;
    }

    private void login(final String username, final String password) {
        NetCallBack<UserData> callBack = new NetCallBack<UserData>(this) {
            @Override
            public void onSuccess(UserData info) throws Exception {
                // A null reply does nothing. The password is stored only when remember is checked,
                // so initShow can fill it later only in that case; login is always stored as true.
                if (info != null) {
                    info.setRemember(true);
                    RememberBean rememberBean = new RememberBean();
                    rememberBean.setPhone(username);
                    rememberBean.setPassword(cbRemember.isChecked() ? password : null);
                    rememberBean.setLogin(true);
                    rememberBean.setName(info.getName());
                    rememberBean.setUserCode(info.getCode());
                    rememberBean.setRemember(cbRemember.isChecked());
                    UserUtils.getInstance().saveUser(rememberBean);
                    AppManager.getInstance().finishAll();
                    goActivity(MainActivity.class);
                }
            }

            @Override
            public void onError(final String errorMsg, int code) {
                super.onError(errorMsg, code);

            }
        };
        callBack.setNeedToast(true);
        callBack.setNeedDialog(true);
        NetWorks.login(username, password, callBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_go_register:
                goActivity(RegisterActivity.class);
                break;
            case R.id.btn_login:
                if (checkParams()) {
                    // The raw field text is sent as typed, with no trimming.
                    login(etUsername.getText().toString(), etPassword.getText().toString());
                }
                break;
            case R.id.tv_find_password:
                goActivity(FindPasswordActivity.class);
                break;
        }
    }
}
