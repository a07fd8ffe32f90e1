/*
 * Tests the Mine tab of MainActivity: the user's name, phone and own posts, pinning for free or
 * through payment when the server charges, unpinning, logging out and deregistering. openMine
 * first publishes a post by another account, so the list counts also show that post is left out.
 * The me, main and mine fields are set by openMine and used by list() and confirm(), so each test
 * calls openMine first.
 */
package com.cylatra.liferange.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.CircleDetailActivity;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.activity.PayMethodActivity;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.utils.UserUtils;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineFragmentTest extends AppTestCase {
    private String me;
    private MainActivity main;
    /**
     * Root view of the visible MineFragment, found by scanning the fragment manager.
     */
    private View mine;

    private RecyclerView list() {
        return mine.findViewById(R.id.rv_message);
    }

    private void openMine(int posts) throws Exception {
        // The other user's post is server post 0, so the current user's posts start at index 1 in
        // server.posts.
        publish(loginAs("13900000002", "123456", "Zhao"), "6", "0", "", "not mine");
        me = loginAs("13900000001", "123456", "Wang");
        for (int i = 0; i < posts; i++) {
            publish(me, "11", "1", "", "post " + i);
        }
        main = start(MainActivity.class);
        // The permission request MainActivity starts first is consumed, so later nextStarted calls
        // see only navigation.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        main.findViewById(R.id.rb_mine).performClick();
        // The fragments are scanned on every poll because the Mine fragment may appear after the
        // click; the wait also covers its list reaching the expected size.
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MineFragment && fragment.isVisible()) {
                    mine = fragment.getView();
                }
            }
            return mine != null && count(list()) == posts;
        });
    }

    private void confirm(int button) {
        mine.findViewById(button).performClick();
        // The button opens a dialog, and pressing its positive button carries out the action.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    private static Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // Keeps the first intent across polls; the short-circuit stops nextStarted from being
        // called again once one is found.
        waitFor(() -> started[0] != null || (started[0] = nextStarted()) != null);
        return started[0];
    }

    @Test
    public void showsUserAndOwnPostsAndPinsForFree() throws Exception {
        openMine(1);
        assertEquals("Wang", text(mine, R.id.tv_name));
        assertEquals("13900000001", text(mine, R.id.tv_phone));
        assertEquals("[土地] post 0", text(row(list(), 0), R.id.tv_news));
        // Published after the list loaded, so it appears only once pinning refreshes the list.
        publish(me, "11", "1", "", "post 1");
        ((SwitchButton) row(list(), 0).findViewById(R.id.sb_top)).toggle();
        // The list reloads after the free pin and picks up the post added just before.
        waitFor(() -> count(list()) == 2);
        synchronized (server) {
            // Server post 1 is the first own post, now pinned without payment.
            assertEquals("1", server.posts.get(1).isTop);
        }
        // Tapping a row opens its detail screen.
        row(list(), 1).performClick();
        assertEquals(CircleDetailActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void chargedPinningOpensPaymentAndUnpinningIsSent() throws Exception {
        synchronized (server) {
            // Charging for pinning makes the toggle create an order and open payment instead of
            // pinning.
            server.isTop = 1;
        }
        openMine(1);
        ((SwitchButton) row(list(), 0).findViewById(R.id.sb_top)).toggle();
        Intent pay = waitForStarted();
        assertEquals(PayMethodActivity.class.getName(), pay.getComponent().getClassName());
        OrderData.Order order = ((OrderData) pay.getSerializableExtra("order_info")).getOrder();
        synchronized (server) {
            assertEquals(server.posts.get(1).id, server.orders.get(order.getOutTradeNo()).circleId);
            // The order costs 5.00, is tied to the post, and leaves the post unpinned until paid.
            assertEquals("5.00", order.getTotalAmount());
            assertEquals("0", server.posts.get(1).isTop);
            // Pins the post on the server by hand, as a successful payment from this tab would.
            server.posts.get(1).isTop = "1";
        }
        // Switching tabs away and back reloads the list so the switch reflects the pinned state.
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> ((SwitchButton) row(list(), 0).findViewById(R.id.sb_top)).isChecked());
        ((SwitchButton) row(list(), 0).findViewById(R.id.sb_top)).toggle();
        // Unpinning is sent straight to the server without payment, and nothing is started.
        waitFor(() -> {
            synchronized (server) {
                return "0".equals(server.posts.get(1).isTop);
            }
        });
        assertNull(nextStarted());
    }

    @Test
    public void exitLoginKeepsRememberedUser() throws Exception {
        openMine(0);
        // Logging out clears the session but keeps phone and password for the next login.
        confirm(R.id.btn_exit_login);
        assertEquals(PhoneLoginActivity.class.getName(), nextStartedClass());
        assertFalse(UserUtils.getInstance().isLogin());
        RememberBean user = UserUtils.getInstance().getUser();
        assertEquals("13900000001 123456", user.getPhone() + " " + user.getPassword());
    }

    @Test
    public void deregisterDeletesAccountAndPosts() throws Exception {
        openMine(1);
        // Deregistering removes the user and their post and clears the stored user entirely, while
        // the other account and its post stay.
        confirm(R.id.btn_logout);
        assertEquals(PhoneLoginActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertNull(UserUtils.getInstance().getUser());
        synchronized (server) {
            assertFalse(server.users.containsKey("13900000001"));
            assertEquals(1, server.posts.size());
            assertTrue(server.users.containsKey("13900000002"));
        }
    }
}
