/*
 * Tests the home tab of MainActivity against the stub server: the address line, the image banner
 * and its large-image dialog, the category grid, and the post list with its navigation, plus
 * reporting and leaving a message on a post. homeWithPost logs in, publishes one post and keeps
 * its id in the id field for the shared report and leave-message helpers. posts() waits until the
 * list shows an exact number of rows.
 */
package com.cylatra.liferange.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.CategoryListActivity;
import com.cylatra.liferange.activity.CircleDetailActivity;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.activity.NotTabCategoryListActivity;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.activity.SearchActivity;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class HomeFragmentTest extends AppTestCase {

    private String id;

    private MainActivity homeWithPost() throws Exception {
        id = publish(loginAs("13900000001", "123456", "Wang"), "6", "0", "t", "c");
        return start(MainActivity.class);
    }

    private RecyclerView posts(MainActivity main, int n) {
        RecyclerView list = main.findViewById(R.id.rv_message);
        waitFor(() -> count(list) == n);
        return list;
    }

    @Test
    public void homeShowsAddressBannerCategoriesAndPosts() throws Exception {
        String user = loginAs("13900000001", "123456", "Wang");
        publish(user, "6", "0", "t1", "old");
        String second = publish(user, "11", "1", "t2", "new");
        String date;
        synchronized (server) {
            // Gives the newer post two comma-separated image paths and records its date for the
            // row check.
            server.posts.get(1).img = "/a.jpg,/b.jpg";
            date = server.posts.get(1).applyTime;
        }
        MainActivity main = start(MainActivity.class);
        // Waits until the address the server reports appears in tv_address.
        waitFor(() -> server.localAddress.equals(text(main.findViewById(android.R.id.content), R.id.tv_address)));

        // The banner's first child is its ViewPager, which holds two pages here.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // The banner stays on page 0 through nine simulated seconds and is on page 1 by ten.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        // Tapping a page opens a dialog showing the enlarged image.
        pager.getChildAt(0).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_big));

        RecyclerView grid = main.findViewById(R.id.rv_func);
        // Eight tiles: index 5 (id 6) opens NotTabCategoryListActivity, and index 0 (id 1) opens
        // CategoryListActivity.
        assertEquals(8, count(grid));
        row(grid, 5).performClick();
        Intent intent = nextStarted();
        assertEquals(NotTabCategoryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, ((CategoryBean) intent.getSerializableExtra("category")).getId());
        row(grid, 0).performClick();
        intent = nextStarted();
        assertEquals(CategoryListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((CategoryBean) intent.getSerializableExtra("category")).getId());

        // Newest first: the category-11 post with images is on top and shows the image marker,
        // while the older post without images hides it.
        RecyclerView list = posts(main, 2);
        View top = row(list, 0);
        assertEquals("[土地] new", text(top, R.id.tv_news));
        assertEquals(date, text(top, R.id.tv_date));
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_imgs).getVisibility());
        assertEquals("[同城信息] old", text(row(list, 1), R.id.tv_news));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_imgs).getVisibility());
        top.performClick();
        intent = nextStarted();
        assertEquals(CircleDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsData news = (NewsData) intent.getSerializableExtra("news_data");
        assertEquals(second, news.getId());
        // The detail extra carries the first image path prefixed with the server host.
        assertEquals(NetConstants.HTTP_HOST_IP + "/a.jpg", news.getImg());

        main.findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStartedClass());

        // After the server's posts are cleared, switching tabs away and back reloads the list,
        // which must then be empty.
        synchronized (server) {
            server.posts.clear();
        }
        main.findViewById(R.id.rb_message).performClick();
        main.findViewById(R.id.rb_home).performClick();
        posts(main, 0);
    }

    @Test
    public void reportFromHome() throws Exception {
        MainActivity main = homeWithPost();
        report(row(posts(main, 1), 0), id);

        // Once logged out, tapping report on a post opens the login screen instead.
        UserUtils.getInstance().exitLogin();
        row(posts(main, 1), 0).findViewById(R.id.tv_informant).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void leaveMessageFromHome() throws Exception {
        MainActivity main = homeWithPost();
        leaveMessage(row(posts(main, 1), 0), id, "hi");
    }
}
