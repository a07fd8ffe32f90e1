/*
 * Covers publishing a post: reaching PublishMessageActivity from the publish tab of MainActivity,
 * the order of checks before sending, attaching a picked image, and the charged path that opens
 * payment. open() waits for the screen's loading view to go away, fill() sets the three text
 * fields, and send() presses tv_right and returns the toast. Server state is read inside
 * synchronized blocks on the stub server. waitForStarted polls because navigation after a send
 * happens only once the server replies.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.server.StubServer;
import com.cylatra.liferange.utils.CategoryCreator;
import com.cylatra.liferange.utils.UserUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class PublishMessageActivityTest extends AppTestCase {

    /**
     * Waits until tv_empty is no longer visible, so the initial load has finished before any field
     * is touched.
     */
    private static PublishMessageActivity open(Bundle extras) {
        PublishMessageActivity publish = start(PublishMessageActivity.class, extras);
        waitFor(() -> publish.findViewById(R.id.tv_empty).getVisibility() != View.VISIBLE);
        return publish;
    }

    private static PublishMessageActivity openLocalNews() {
        Bundle extras = new Bundle();
        // Index 5 of the local category list, the category with id 6 in these tests.
        extras.putSerializable("title", CategoryCreator.getInstance().getCategories().get(5));
        return open(extras);
    }

    private static void fill(Activity screen, String content, String name, String phone) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(content);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
    }

    /**
     * The returned toast only matters when a local check rejects the send; on success, callers
     * wait on navigation or the server instead.
     */
    private static String send(Activity screen) {
        screen.findViewById(R.id.tv_right).performClick();
        return toast();
    }

    private static Intent waitForStarted() {
        // A one-element array lets the lambda keep the first started intent across polls; the
        // short-circuit stops further nextStarted calls once one is found.
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void publishTabPostsWithImageAndPrefillsNext() throws Exception {
        loginAs("13900000001", "123456", "Wang");
        MainActivity main = start(MainActivity.class);
        // MainActivity first asks for runtime permissions, so that request is consumed before tab
        // clicks are checked.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        main.findViewById(R.id.rb_message).performClick();
        waitFor(() -> main.findViewById(R.id.rv_category) != null);
        RecyclerView grid = main.findViewById(R.id.rv_category);
        // Grid row 5 opens the publish screen directly with category id 6, while row 0 goes
        // through SecondCategoryActivity to choose a subcategory.
        row(grid, 5).performClick();
        Intent started = nextStarted();
        assertEquals(PublishMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, ((CategoryBean) started.getSerializableExtra("title")).getId());
        row(grid, 0).performClick();
        started = nextStarted();
        assertEquals(SecondCategoryActivity.class.getName(), started.getComponent().getClassName());
        RecyclerView subs = start(SecondCategoryActivity.class, started.getExtras()).findViewById(R.id.rv_category);
        // The first category has three subcategories; picking row 1 files the post under category
        // 12 with pid 1, as the server check below shows.
        waitFor(() -> count(subs) == 3);
        row(subs, 1).performClick();
        PublishMessageActivity publish = open(nextStarted().getExtras());
        fill(publish, "hello", "Li", "13800000000");
        RecyclerView images = publish.findViewById(R.id.rv_imgs);
        row(images, 0).performClick();
        Intent picker = nextStarted();
        assertTrue(picker.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        // A three-byte temp file is passed as the picked item's compressed path, so the upload can
        // be compared byte for byte on the server.
        File file = File.createTempFile("pic", ".png");
        byte[] bytes = {1, 2, 3};
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        // Delivers the picker result as if the picker activity had returned it; the image list
        // then has two rows.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals(2, count(images));
        send(publish);
        assertEquals(MainActivity.class.getName(), waitForStarted().getComponent().getClassName());
        // After a successful post, the latest dialog must be closed and the home tab selected.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        synchronized (server) {
            StubServer.Post post = server.posts.get(0);
            // Content, category and pid are joined into one string so a mismatch shows all three
            // at once.
            assertEquals("hello 12 1", post.content + " " + post.categoryId + " " + post.pid);
            // The post's img field is the key under which the server stored the uploaded bytes.
            assertArrayEquals(bytes, server.images.get(post.img));
        }
        // A new publish screen prefills name and phone from the previous successful post.
        publish = openLocalNews();
        assertEquals("Li", text(publish.getWindow().getDecorView(), R.id.et_name));
        assertEquals("13800000000", text(publish.getWindow().getDecorView(), R.id.et_phone));
    }

    @Test
    public void publishChecksLoginContentNameAndPhoneInOrderThenPostsWithoutCategory() throws Exception {
        // Not logged in: send is refused with nonCacheUser and the login screen is started.
        PublishMessageActivity publish = openLocalNews();
        assertEquals(publish.getString(R.string.nonCacheUser), send(publish));
        assertEquals(PhoneLoginActivity.class.getName(), nextStartedClass());
        loginAs("13900000001", "123456", "Wang");
        // Logging in and then out again must still count as not logged in.
        UserUtils.getInstance().exitLogin();
        assertEquals(publish.getString(R.string.nonCacheUser), send(publish));
        loginAs("13900000002", "123456", "Zhao");
        assertEquals(publish.getString(R.string.nonContent), send(publish));
        fill(publish, "hello", "", "13800000000");
        assertEquals(publish.getString(R.string.nonName), send(publish));
        // A phone made of a single space counts as empty.
        fill(publish, "hello", "Li", " ");
        assertEquals(publish.getString(R.string.nonPhone), send(publish));
        // No check failure may have reached the server.
        synchronized (server) {
            assertTrue(server.posts.isEmpty());
        }
        // Without a title extra the screen still posts, with categoryId 0.
        PublishMessageActivity plain = open(new Bundle());
        fill(plain, "no category", "Li", "13800000000");
        send(plain);
        waitFor(() -> {
            synchronized (server) {
                return server.posts.size() == 1 && server.posts.get(0).categoryId == 0;
            }
        });
    }

    @Test
    public void chargedPublishCreatesOrderAndOpensPayment() throws Exception {
        synchronized (server) {
            // With charging on, sending creates the post and an order and opens PayMethodActivity
            // instead of returning home.
            server.isOpenCharge = 1;
        }
        loginAs("13900000001", "123456", "Wang");
        PublishMessageActivity publish = openLocalNews();
        fill(publish, "hello", "Li", "13800000000");
        send(publish);
        Intent pay = waitForStarted();
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        // come_from is the value PayMethodActivityTest also passes to pick where the screen
        // returns after paying.
        assertEquals("PublishMessageActivity", pay.getStringExtra("come_from"));
        OrderData.Order order = ((OrderData) pay.getSerializableExtra("order_info")).getOrder();
        synchronized (server) {
            StubServer.Order stored = server.orders.get(order.getOutTradeNo());
            // The order is tied to the post already stored on the server and priced at 1.00.
            assertEquals(server.posts.get(0).id, stored.circleId);
            assertEquals("1.00", stored.totalAmount);
        }
    }
}
