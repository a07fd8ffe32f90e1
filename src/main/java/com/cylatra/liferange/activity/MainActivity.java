/*
 * Hosts the app's three bottom tabs (home, publish, mine) as fragments in one container and
 * switches between them when the radio group selection changes. On view lookup it starts the
 * storage permission check and builds the fragment list. On setup it wires the radio group and
 * calls UpdateManager.update. The INDEX_* values, the order of the fragment list and the order of
 * the radio buttons must all match, because setTabIndex picks a button by list position. Back
 * presses go through a two-press exit guard.
 */
package com.cylatra.liferange.activity;

import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylatra.liferange.R;
import com.cylatra.liferange.fragment.BaseFragment;
import com.cylatra.liferange.fragment.HomeFragment;
import com.cylatra.liferange.fragment.MineFragment;
import com.cylatra.liferange.fragment.PublishFragment;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.UpdateManager;
import com.cylatra.liferange.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Positions in both fragments and rg_func's children; initFragment fills the list in this same
     * order.
     */
    public static final int INDEX_HOME = 0;
    public static final int INDEX_PUBLISH = 1;
    public static final int INDEX_MINE = 2;
    private RadioGroup rgTab;
    /**
     * Static, so every instance shares it; exitApp clears all of its pending callbacks when it
     * exits.
     */
    private static Handler handler = new Handler();
    /**
     * 1 while a second back press within the 2000 ms window would exit, 0 otherwise.
     */
    private int exitFlag = 0;
    private FragmentManager manager;
    private BaseFragment currentFragment;
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onFindView() {
        // 申请存储权限并初始化Fragment
        MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this);
        initFragment();
    }

    @Override
    protected int loadLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onInitSet() {
        rgTab = findViewById(R.id.rg_func);
        rgTab.setOnCheckedChangeListener(this);
        UpdateManager.getInstance().update(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void showCamera() {
        // 存储权限


    }

    public void showRationaleForCamera(PermissionRequest request) {
    }

    public void showDeniedForCamera() {
    }

    public void showNeverAskForCamera() {
    }

    /**
     * Creates the three tab fragments once, in INDEX_* order, and puts only home into the
     * container; the other two are added the first time showFragment displays them.
     */
    private void initFragment() {
        currentFragment = new HomeFragment();
        // 首页
        fragments.add(currentFragment);
        // 发布
        fragments.add(new PublishFragment());
        // 我的
        fragments.add(new MineFragment());
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace 同时移除重建时恢复的旧 Fragment，避免重叠
        transaction.replace(R.id.fl_container, fragments.get(INDEX_HOME));
        transaction.show(fragments.get(INDEX_HOME));
        transaction.commit();
    }

    /**
     * Hides the current fragment and shows frag in one transaction, adding it to the container on
     * first use; asking for the fragment already current does nothing. The first display commits
     * normally, while later ones allow state loss.
     */
    public <T extends BaseFragment> void showFragment(T frag) {
        if (currentFragment != frag) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = frag;
            if (!frag.isAdded()) {
                transaction.add(R.id.fl_container, frag)
                        .show(frag).commit();
            } else {
                transaction.show(frag).commitAllowingStateLoss();
            }
        }
    }

    /**
     * First press sets the flag, shows a toast and schedules a reset in 2000 ms; a press before
     * the reset exits. Example: a press at 0 ms sets the flag to 1 and a press at 1500 ms exits; a
     * press at 2500 ms finds the flag back at 0 and starts over.
     */
    private void exitApp() {
        if (exitFlag == 1) {
            // 可以退出
            exitFlag = 0;
            // Cancels the pending reset so it cannot run once exit has begun.
            handler.removeCallbacksAndMessages(null);
            AppManager.getInstance().exitApp(this);
        } else if (exitFlag == 0) {
            exitFlag = 1;
            handler.postDelayed(() -> exitFlag--, 2000);
            Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Checking the button fires onCheckedChanged, which then shows the matching fragment.
     */
    public void setTabIndex(int idx) {
        ((RadioButton) rgTab.getChildAt(idx)).setChecked(true);
    }

    public void setTabIndex(BaseFragment fragment) {

        // Maps a fragment back to its tab through its position in fragments.
        setTabIndex(fragments.indexOf(fragment));
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                showFragment(fragments.get(INDEX_HOME));
                break;
            case R.id.rb_message:
                showFragment(fragments.get(INDEX_PUBLISH));
                break;
            case R.id.rb_mine:
                // The mine tab opens only when logged in. Otherwise the previous tab's button is
                // checked again, which fires onCheckedChanged; showFragment skips it because that
                // fragment is already current, and then the login screen opens.
                if (UserUtils.getInstance().isLogin()) {
                    showFragment(fragments.get(INDEX_MINE));
                } else {

                    // 重新设置tab选中
                    setTabIndex(currentFragment);
                    goActivity(PhoneLoginActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
