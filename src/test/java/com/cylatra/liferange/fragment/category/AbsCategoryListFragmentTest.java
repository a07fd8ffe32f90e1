package com.cylatra.liferange.fragment.category;

import static com.cylatra.liferange.activity.CategoryListActivityTest.category;
import static com.cylatra.liferange.activity.CategoryListActivityTest.shownList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.activity.NotTabCategoryListActivity;
import com.cylatra.liferange.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AbsCategoryListFragmentTest extends AppTestCase {

    private NotTabCategoryListActivity screen;
    private String id;

    @Before
    public void openList() throws Exception {
        id = publish(loginAs("13900000001", "123456", "Wang"), "8", "0", "t", "c");
        screen = start(NotTabCategoryListActivity.class, category(8));
    }

    private void click(int view) {
        row(shownList(screen, 1), 0).findViewById(view).performClick();
    }

    @Test
    public void reportFromList() {
        click(R.id.tv_informant);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        waitForToast("举报成功,敬请等待审核");
        synchronized (server) {
            assertEquals(id, server.reports.get(0));
        }

        UserUtils.getInstance().exitLogin();
        click(R.id.tv_informant);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void resumeDropsPostsGoneFromServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotTabCategoryListActivity.class);
        ActivityController<NotTabCategoryListActivity> other =
                Robolectric.buildActivity(NotTabCategoryListActivity.class, intent.putExtras(category(8))).setup();
        RecyclerView list = shownList(other.get(), 1);
        synchronized (server) {
            server.posts.clear();
        }
        other.pause().resume();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void leaveMessageFromList() {
        click(R.id.tv_leave_word);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("留言不能为空", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_message_content)).setText("hi");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitForToast("留言成功");
        synchronized (server) {
            assertEquals("hi", server.messages.get(id).get(0).content);
        }
    }
}
