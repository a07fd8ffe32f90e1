/*
 * Tests the category list screens against the stub server. A screen without tabs lists only posts
 * in its own category. A tabbed screen shows one tab per subcategory, and each tab lists that
 * subcategory's posts. Posts are published through the server before the screen starts with a
 * category in its extras.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.utils.CategoryCreator;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class CategoryListActivityTest extends AppTestCase {

    public static Bundle category(int id) {
        Bundle extras = new Bundle();
        // Ids start at 1, so category(1) takes the first entry of the creator's list.
        extras.putSerializable("category", CategoryCreator.getInstance().getCategories().get(id - 1));
        return extras;
    }

    /** The list of the resumed (shown) category fragment, once it holds n posts. */
    public static RecyclerView shownList(FragmentActivity screen, int n) {
        // The one-element array lets the lambda store the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only a resumed fragment is used, so other fragments the manager holds are
                // ignored.
                if (f.isResumed()) {
                    list[0] = f.getView().findViewById(R.id.rv_category);
                }
            }
            // Waits on the item count and not only on the list, since posts arrive only after the
            // server answers.
            return list[0] != null && count(list[0]) == n;
        });
        return list[0];
    }

    @Test
    public void notTabListShowsPostsOfItsCategory() throws Exception {
        String user = loginAs("13900000001", "123456", "Wang");
        publish(user, "6", "0", "t", "local");
        // This post is in category 11 under parent 1, so it must not appear in category 6's list.
        publish(user, "11", "1", "t", "land");
        NotTabCategoryListActivity screen = start(NotTabCategoryListActivity.class, category(6));
        View root = screen.findViewById(android.R.id.content);
        assertEquals("同城信息", text(root, R.id.tv_title));
        assertEquals("[同城信息] local", text(row(shownList(screen, 1), 0), R.id.tv_news));
    }

    @Test
    public void tabPerSubcategoryWithItsPosts() throws Exception {
        String user = loginAs("13900000001", "123456", "Wang");
        publish(user, "11", "1", "t", "farm");
        publish(user, "12", "1", "t", "forest");
        CategoryListActivity screen = start(CategoryListActivity.class, category(1));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tabs appear only after loading, hence the wait. Category 1 is expected to have three
        // subcategories.
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("耕地", tabs.getTabAt(0).getText());
        assertEquals("宅基地", tabs.getTabAt(2).getText());
        assertEquals("[土地] farm", text(row(shownList(screen, 1), 0), R.id.tv_news));
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // After moving to page 1, shownList waits until the newly resumed fragment's list holds
        // its post.
        assertEquals("[土地] forest", text(row(shownList(screen, 1), 0), R.id.tv_news));
    }
}
