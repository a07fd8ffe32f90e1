package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.VerifyCodeView;

import org.junit.Test;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PhoneLoginActivityTest extends AppTestCase {

    static String code(Activity a) {
        return ((VerifyCodeView) a.findViewById(R.id.verify_code)).getCheckCode();
    }

    static void login(Activity a, String phone, String password, String code) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_verify)).setText(code);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void serverChecksAccountAndRememberPrefills() throws IOException {
        call("user/regist", "account", "13800000001", "pwd", "secret1", "name", "Li");
        PhoneLoginActivity screen = start(PhoneLoginActivity.class);
        login(screen, "13800000001", "secret2", code(screen));
        waitForToast("密码错误");
        ((CheckBox) screen.findViewById(R.id.cb_remember)).setChecked(true);
        login(screen, "13800000001", "secret1", code(screen));
        waitFor(() -> UserUtils.getInstance().isLogin());
        assertEquals("Li", UserUtils.getInstance().getUser().getName());
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        PhoneLoginActivity again = start(PhoneLoginActivity.class);
        assertEquals("13800000001", text(again.getWindow().getDecorView(), R.id.et_phone));
        assertEquals("secret1", text(again.getWindow().getDecorView(), R.id.et_password));
    }

    @Test
    public void checksInOrderAndWrongCodeIsRedrawn() {
        PhoneLoginActivity screen = start(PhoneLoginActivity.class);
        login(screen, "", "", "");
        assertEquals(screen.getString(R.string.nonPhone), toast());
        login(screen, "13800000001", "", "");
        assertEquals(screen.getString(R.string.nonPassword), toast());
        login(screen, "13800000001", "secret1", "");
        assertEquals(screen.getString(R.string.nonVerify), toast());
        Set<String> codes = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            codes.add(code(screen));
            login(screen, "13800000001", "secret1", "x");
            assertEquals(screen.getString(R.string.VerifyNotRight), toast());
        }
        codes.add(code(screen));
        assertTrue(codes.size() > 1);
        assertNull(nextStarted());
    }
}
