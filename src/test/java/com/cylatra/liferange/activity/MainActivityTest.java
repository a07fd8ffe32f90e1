/*
 * Tests the main screen in three parts. The storage permission is requested on start, and each
 * answer is routed to a recorded callback. A recreated activity shows only one fragment. The
 * bottom tabs behave as expected, and back must be pressed twice to exit.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class MainActivityTest extends AppTestCase {
    /**
     * The permission that the main screen is expected to request on start.
     */
    private static final String STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * Records, in call order, which permission callback ran, in place of the real work.
     */
    public static class Recording extends MainActivity {
        String called = "";

        @Override
        public void showCamera() {
            called += "granted ";
        }

        @Override
        public void showDeniedForCamera() {
            called += "denied ";
        }

        @Override
        public void showNeverAskForCamera() {
            called += "never ";
        }
    }

    @Test
    public void asksStoragePermissionAndRoutesAnswer() {
        Recording main = start(Recording.class);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        String[] perms = {STORAGE};
        // Granted goes to showCamera. Denied without a rationale goes to the never-ask callback.
        // Denied with the rationale flag set goes to the denied callback. That gives the recorded
        // order.
        main.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        main.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        main.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("granted never denied ", main.called);

        // Once the permission is already granted, a new start calls showCamera right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Recording granted = start(Recording.class);
        assertEquals("granted ", granted.called);
    }

    @Test
    public void recreatedMainShowsOneFragment() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreation, only one fragment may be visible: a restored fragment must not show
        // alongside a newly added one.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).count());
    }

    @Test
    public void tabsAndBack() {
        MainActivity main = start(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_mine)).setChecked(true);
        // Choosing the mine tab while logged out opens the login screen and checks the home tab
        // again.
        assertEquals(PhoneLoginActivity.class.getName(), nextStartedClass());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());

        ((RadioButton) main.findViewById(R.id.rb_message)).setChecked(true);
        // Idling lets the tab's fragment be added before its grid is looked up.
        shadowOf(main.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.rv_category);
        // The grid holds eight category entries, and the first is 土地.
        assertEquals(8, count(grid));
        assertEquals("土地", text(row(grid, 0), R.id.tv_func));

        main.onBackPressed();
        assertEquals("再次点击退出", toast());
        // With two seconds between presses, the second press toasts again instead of exiting, so
        // two toasts are shown in all.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
