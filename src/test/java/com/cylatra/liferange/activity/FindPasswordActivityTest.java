/*
 * Tests the password recovery flow against the stub server: phone check, security questions, a new
 * password, then login with that new password. It also shows the question list to a logged-in user
 * so answers can be saved, and runs the new-password checks one at a time. The helpers find fields
 * and buttons on the activity, so they work on whichever fragment is shown in it.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.fragment.ModifyPasswordFragment;
import com.cylatra.liferange.fragment.QuestionListFragment;
import com.cylatra.liferange.utils.UserUtils;

import org.junit.Test;

import java.io.IOException;

public class FindPasswordActivityTest extends AppTestCase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each answer goes into the row at the same position. The confirm button sits outside the list
     * and is found from the row's root view.
     */
    private static void answer(RecyclerView list, String... answers) {
        for (int i = 0; i < answers.length; i++) {
            ((EditText) row(list, i).findViewById(R.id.et_answer)).setText(answers[i]);
        }
        row(list, 0).getRootView().findViewById(R.id.btn_confirm).performClick();
    }

    private static void modify(Activity screen, String password, String again) {
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_again_password, again);
        screen.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void rightAnswersSetNewPassword() throws IOException {
        String code = call("user/regist", "account", "13800000004", "pwd", "secret1", "name", "Sun")
                .getAsJsonObject("data").get("code").getAsString();
        // Questions 2 and 3 get answers on the server, so the screen is expected to list two
        // questions.
        call("user/saveQueAnswer", "userAccount", "13800000004", "userCode", code,
                "q1", "2", "a1", "Hangzhou", "q2", "3", "a2", "Xixi");
        FindPasswordActivity screen = start(FindPasswordActivity.class);
        // A four-digit phone is refused on the device, with a toast and no request.
        type(screen, R.id.et_phone, "1380");
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals(screen.getString(R.string.pleaseInputPhone), toast());
        type(screen, R.id.et_phone, "13800000004");
        screen.findViewById(R.id.btn_next).performClick();
        // rv_content exists only once the question step has replaced the phone step, hence the
        // null check before counting.
        waitFor(() -> screen.findViewById(R.id.rv_content) != null
                && count(screen.findViewById(R.id.rv_content)) == 2);
        RecyclerView list = screen.findViewById(R.id.rv_content);
        assertEquals("您出生的城市是？", text(row(list, 0), R.id.tv_question));
        // A wrong second answer is refused while the first answer is right.
        answer(list, "Hangzhou", "Lake");
        assertEquals("问题回答错误", toast());
        answer(list, "Hangzhou", "Xixi");
        // Right answers bring up the new-password step, detected by its confirmation field.
        waitFor(() -> screen.findViewById(R.id.et_again_password) != null);
        modify(screen, "secret2", "secret2");
        waitForToast("密码设置成功");
        synchronized (server) {
            assertEquals("secret2", server.passwords.get("13800000004"));
        }
        assertEquals(PhoneLoginActivity.class.getName(), nextStartedClass());
        PhoneLoginActivity login = start(PhoneLoginActivity.class);
        // The old password is now refused by the server. The new one logs in and opens the main
        // screen.
        PhoneLoginActivityTest.login(login, "13800000004", "secret1", PhoneLoginActivityTest.code(login));
        waitForToast("密码错误");
        PhoneLoginActivityTest.login(login, "13800000004", "secret2", PhoneLoginActivityTest.code(login));
        waitFor(() -> UserUtils.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void questionListWithoutPhoneSavesAnswers() throws IOException {
        // Logged in with no phone step, the question list shows all three questions so answers can
        // be set.
        loginAs("13800000004", "secret1", "Sun");
        FindPasswordActivity screen = start(FindPasswordActivity.class);
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new QuestionListFragment()).commitNow();
        RecyclerView list = screen.findViewById(R.id.rv_content);
        waitFor(() -> count(list) == 3);
        // Opening the list alone must not start another screen.
        assertNull(nextStarted());
        answer(list, "Mei", "Hangzhou", "Xixi");
        waitForToast("设置成功");
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        synchronized (server) {
            // The answer typed in the second row is stored on the server under a2.
            assertEquals("Hangzhou", server.answers.get("13800000004").get("a2"));
        }
    }

    @Test
    public void newPasswordChecksInOrder() {
        FindPasswordActivity screen = start(FindPasswordActivity.class);
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new ModifyPasswordFragment()).commitNow();
        // Each call fixes one more problem, so the toasts show the order of the checks: empty, too
        // short, too long, empty confirmation, mismatch.
        modify(screen, "", "");
        assertEquals("密码不能为空", toast());
        // Six characters including a trailing space are expected to be refused as too short.
        modify(screen, "12345 ", "");
        assertEquals("密码长度不能小于6", toast());
        modify(screen, "12345678901234567", "");
        // 17 characters are refused as too long. Only the start of the message is compared.
        assertTrue(toast().startsWith("密码长度不能大于"));
        modify(screen, "secret2", "");
        assertEquals("确认密码不能为空", toast());
        modify(screen, "secret2", "secret3");
        assertEquals("两次密码不一致", toast());
    }
}
