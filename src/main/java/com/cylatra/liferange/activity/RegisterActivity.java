/*
 * Registers an account from phone, nickname, password, repeated password and a code drawn on
 * screen. The checks run in order, and the first failure shows a toast and stops. On success the
 * returned account is saved as a logged-in user. The screen is then closed through AppManager, and
 * the recovery-question screen opens. On a server error the drawn code is replaced.
 */
package com.cylatra.liferange.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.UserData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.VerifyCodeView;
import com.google.android.material.textfield.TextInputEditText;

public class RegisterActivity extends SubBaseActivity implements View.OnClickListener {

    private TextInputEditText etPhone,etNickname,etPassword,etAgainPassword,etVerify;
    private VerifyCodeView verifyCodeView;
    private Button btnRegister;

    @Override
    protected void onSubFindView() {
        etPhone=findViewById(R.id.et_phone);
        etNickname=findViewById(R.id.et_nickname);
        etPassword=findViewById(R.id.et_password);
        etAgainPassword=findViewById(R.id.et_again_password);
        etVerify=findViewById(R.id.et_verify);
        verifyCodeView=findViewById(R.id.verify_code_view);
        btnRegister=findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void onSubInitSet() {

    }

    @Override
    protected int loadLayoutRes(FrameLayout container) {
        return R.layout.activity_register;
    }

    @Override
    protected void setBarTitle(TextView barTitleView) {
        barTitleView.setText(R.string.register);
    }

    @Override
    protected int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_phone,R.id.et_nickname,R.id.et_password,R.id.et_again_password,R.id.et_verify};
    }

    private void request(){
        Editable phone = etPhone.getText();
        if (TextUtils.isEmpty(phone)){
            ToastShow.toastShow(getContext(),R.string.nonPhone);
            return;
        }
        Editable nickname = etNickname.getText();
        if (TextUtils.isEmpty(nickname)){
            ToastShow.toastShow(getContext(),R.string.nonNickname);
            return;
        }
        Editable password = etPassword.getText();
        if (TextUtils.isEmpty(password)){
            ToastShow.toastShow(getContext(),R.string.nonPassword);
            return;
        }
        // Passwords shorter than six characters are rejected, so "12345" fails and "123456"
        // passes.
        if (password.length()<6){
            ToastShow.toastShow(getContext(),"密码长度不能少于6位");
            return;
        }
        // The repeated password must match exactly, including letter case.
        if (!password.toString().equals(String.valueOf(etAgainPassword.getText()))){
            ToastShow.toastShow(getContext(),"再次密码不正确");
            return;
        }
        Editable verifyCode = etVerify.getText();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastShow.toastShow(getContext(), R.string.nonVerify);
            return;
        }
        // The typed code is compared without regard to case, so "ab3d" matches a drawn "AB3D".
        if (!verifyCode.toString().equalsIgnoreCase(verifyCodeView.getCheckCode())) {
            ToastShow.toastShow(getContext(), R.string.VerifyNotRight);
            return;
        }
        String phoneStr = phone.toString();
        String passwordStr = password.toString();
        String nicknameStr = nickname.toString();
        NetCallBack<UserData> back = new NetCallBack<UserData>(this) {
            @Override
            public void onSuccess(UserData data) throws Exception {
                if (data != null) {
                    RememberBean bean = new RememberBean();
                    bean.setPhone(data.getAccount());
                    bean.setUserCode(data.getCode());
                    bean.setName(data.getName());
                    bean.setLogin(true);
                    // The saved user has its login flag set. This lets PublishMessageActivity's
                    // login check pass without a separate login.
                    UserUtils.getInstance().saveUser(bean);
                    ToastShow.toastShow(RegisterActivity.this, "注册成功");
                    // This screen is closed before QuestionActivity opens.
                    AppManager.getInstance().finish(RegisterActivity.this);
                    goActivity(QuestionActivity.class);
                }
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                // After a failed registration the old code is discarded, so the user must type the
                // newly drawn one.
                verifyCodeView.refreshCode();
            }
        };
        back.setNeedToast(true);
        back.setNeedDialog(true);
        NetWorks.register(phoneStr, passwordStr, nicknameStr, back);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btn_register){
            request();
        }
    }
}
