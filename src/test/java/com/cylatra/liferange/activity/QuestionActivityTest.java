/*
 * Checks the security-question screen: three questions load from the server, confirm is enabled
 * when an answer is typed and disabled when it is cleared, and confirming saves question numbers
 * and answers under the account before opening MainActivity. Pressing back also opens
 * MainActivity.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;

import org.junit.Test;

import java.io.IOException;
import java.util.Map;

public class QuestionActivityTest extends AppTestCase {

    @Test
    public void savesAnswersOnServerAndBackOpensMain() throws IOException {
        loginAs("13800000003", "secret1", "Zhao");
        QuestionActivity screen = start(QuestionActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_content);
        waitFor(() -> count(list) == 3);
        assertEquals("您母亲的名字是？", text(row(list, 0), R.id.tv_question));
        Button confirm = screen.findViewById(R.id.btn_confirm);
        assertFalse(confirm.isEnabled());
        EditText first = row(list, 0).findViewById(R.id.et_answer);
        first.setText("Mei");
        assertTrue(confirm.isEnabled());
        first.setText("");
        assertFalse(confirm.isEnabled());
        for (int i = 0; i < 3; i++) {
            ((EditText) row(list, i).findViewById(R.id.et_answer)).setText("a" + i);
        }
        confirm.performClick();
        waitForToast("设置成功");
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        synchronized (server) {
            // Answers are stored per account; q1..q3 hold the question numbers 1..3 and a1..a3 the
            // typed a0..a2, so saved answer i comes from row i − 1.
            Map<String, String> saved = server.answers.get("13800000003");
            for (int i = 1; i <= 3; i++) {
                assertEquals("" + i, saved.get("q" + i));
                assertEquals("a" + (i - 1), saved.get("a" + i));
            }
        }
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }
}
