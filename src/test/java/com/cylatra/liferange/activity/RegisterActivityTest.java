/*
 * Tests RegisterActivity: a valid form creates the account on the stub server, logs in and opens
 * QuestionActivity; invalid forms are refused one rule at a time, and an account already on the
 * server is refused by the server. register() types values into the fields in FIELDS order and
 * presses register, and code() reads the captcha so a test can type it back.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.VerifyCodeView;

import org.junit.Test;

import java.io.IOException;

public class RegisterActivityTest extends AppTestCase {
    /**
     * Order of the values passed to register(): phone, nickname, password, repeated password,
     * captcha.
     */
    private static final int[] FIELDS = {R.id.et_phone, R.id.et_nickname, R.id.et_password,
            R.id.et_again_password, R.id.et_verify};

    /**
     * Needs at least five values: fewer throw ArrayIndexOutOfBoundsException, and extras are
     * ignored.
     */
    private static void register(RegisterActivity screen, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
        screen.findViewById(R.id.btn_register).performClick();
    }

    private static String code(RegisterActivity screen) {
        return ((VerifyCodeView) screen.findViewById(R.id.verify_code_view)).getCheckCode();
    }

    @Test
    public void createsAccountAndGoesToQuestions() {
        RegisterActivity screen = start(RegisterActivity.class);
        register(screen, "13800000002", "Wang", "secret1", "secret1", code(screen));
        waitFor(() -> UserUtils.getInstance().isLogin());
        assertEquals(QuestionActivity.class.getName(), nextStartedClass());
        RememberBean user = UserUtils.getInstance().getUser();
        assertEquals("13800000002", user.getPhone());
        synchronized (server) {
            assertEquals("Wang", server.users.get("13800000002").name);
            // The userCode kept locally must be the code the server assigned.
            assertEquals(server.users.get("13800000002").code, user.getUserCode());
            assertEquals("secret1", server.passwords.get("13800000002"));
        }
    }

    @Test
    public void checksInOrderAndTakenAccountRefused() throws IOException {
        RegisterActivity screen = start(RegisterActivity.class);
        // Read once and reused for every attempt, including after a wrong code; the final attempt
        // still passes with it.
        String c = code(screen);
        register(screen, "", "", "", "", "");
        assertEquals(screen.getString(R.string.nonPhone), toast());
        register(screen, "13800000002", "", "", "", "");
        assertEquals(screen.getString(R.string.nonNickname), toast());
        register(screen, "13800000002", "Wang", "", "", "");
        assertEquals(screen.getString(R.string.nonPassword), toast());
        // Checks run in the order phone, nickname, password, length, repeat, empty captcha, wrong
        // captcha; five characters fail the six-character minimum.
        register(screen, "13800000002", "Wang", "12345", "12345", c);
        assertEquals("密码长度不能少于6位", toast());
        // Passwords that differ only in case count as a mismatch.
        register(screen, "13800000002", "Wang", "secret1", "Secret1", c);
        assertEquals("再次密码不正确", toast());
        register(screen, "13800000002", "Wang", "secret1", "secret1", "");
        assertEquals(screen.getString(R.string.nonVerify), toast());
        register(screen, "13800000002", "Wang", "secret1", "secret1", "x");
        assertEquals(screen.getString(R.string.VerifyNotRight), toast());
        // With the account already taken on the server, the last, locally valid, attempt can only
        // be refused there, so nobody is logged in and nothing is started.
        call("user/regist", "account", "13800000002", "pwd", "other1", "name", "Li");
        register(screen, "13800000002", "Wang", "secret1", "secret1", c);
        waitForToast("该账号已注册");
        assertFalse(UserUtils.getInstance().isLogin());
        assertNull(nextStarted());
    }
}
