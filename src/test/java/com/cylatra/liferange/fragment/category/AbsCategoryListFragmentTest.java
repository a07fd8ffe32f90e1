/*
 * Checks the post list in a NotTabCategoryListActivity opened for category 8, after a logged-in
 * user has published one post in that category. Each test works on the first row of the list that
 * shownList(screen, 1) returns. The tests report that row, leave a message on it, and, on a second
 * screen they drive themselves, check that the list empties once the server's posts are cleared.
 */
package com.cylatra.liferange.fragment.category;

import static com.cylatra.liferange.activity.CategoryListActivityTest.category;
import static com.cylatra.liferange.activity.CategoryListActivityTest.shownList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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

public class AbsCategoryListFragmentTest extends AppTestCase {

    private NotTabCategoryListActivity screen;
    private String id;

    @Before
    public void openList() throws Exception {
        // The category argument "8" matches category(8) on the next line, so the published post is
        // the first row of the shown list; its id is kept for the report and message checks.
        id = publish(loginAs("13900000001", "123456", "Wang"), "8", "0", "t", "c");
        screen = start(NotTabCategoryListActivity.class, category(8));
    }

    /**
     * Clicks a child view of the first row; if that row has no view with the given id,
     * findViewById gives null and performClick throws.
     */
    private void click(int view) {
        row(shownList(screen, 1), 0).findViewById(view).performClick();
    }

    @Test
    public void reportFromList() {
        report(row(shownList(screen, 1), 0), id);

        // Once logged out, tapping the report control on the row is expected to start MainActivity
        // rather than file a report.
        UserUtils.getInstance().exitLogin();
        click(R.id.tv_informant);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void resumeDropsPostsGoneFromServer() {
        // Builds its own ActivityController instead of using screen, because this test must call
        // pause() and resume() on the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotTabCategoryListActivity.class);
        ActivityController<NotTabCategoryListActivity> other =
                Robolectric.buildActivity(NotTabCategoryListActivity.class, intent.putExtras(category(8))).setup();
        RecyclerView list = shownList(other.get(), 1);
        // The posts are cleared under the server object's lock, so code that synchronizes on the
        // server does not see the list mid-change.
        synchronized (server) {
            server.posts.clear();
        }
        // The pause and resume should make the screen reload from the server; waitFor then polls
        // until the adapter holds no rows, and the empty view beside the list must be visible.
        other.pause().resume();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void leaveMessageFromList() {
        leaveMessage(row(shownList(screen, 1), 0), id, "hi");
    }
}
