/*
 * Keeps one process-wide list of open BaseActivity screens so code can finish some or all of them,
 * find one by its exact class, or end the process. Screens join the list through add; each
 * finishing method calls finish() and removes the list entry.
 */
package com.cylatra.liferange.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.cylatra.liferange.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AppManager {

    private List<BaseActivity> activityList = new ArrayList<>();

    private AppManager() {
    }

    /**
     * The nested holder class creates the single instance on the first call, and class
     * initialization ensures it happens only once.
     */
    public static AppManager getInstance() {

        return Hold.manager;
    }

    public void add(BaseActivity activity) {
        // Duplicates are not checked, so adding the same screen twice leaves two entries.
        activityList.add(activity);
    }

    public void remove(Activity activity) {
        // Only a tracked activity is finished, and an untracked one keeps running; List.remove
        // drops the first equal entry.
        if (activityList.lastIndexOf(activity) != -1) {
            activity.finish();
            activityList.remove(activity);
        }
    }

    public void finish(BaseActivity activity) {
        activity.finish();
        activityList.remove(activity);
    }

    public void finishAll(BaseActivity activity) {
        // The iterator's own remove avoids a ConcurrentModificationException; the given activity,
        // matched by equals, stays open and stays in the list.
        ListIterator<BaseActivity> li = activityList.listIterator();
        while (li.hasNext()) {
            BaseActivity next = li.next();
            if (!next.equals(activity)) {
                next.finish();
                li.remove();
            }
        }
    }

    public void finishAll() {
        ListIterator<BaseActivity> li = activityList.listIterator();
        while (li.hasNext()) {
            li.next().finish();
            li.remove();
        }
    }

    public void exitApp(Context context) {
        finishAll();
        // Once every screen is finished, this package's background processes are killed and the VM
        // exits with status 0.
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityMgr != null)
            activityMgr.killBackgroundProcesses(context.getPackageName());
        System.exit(0);
    }

    public <T extends BaseActivity> T get(Class<T> clazz) {
        for (BaseActivity activity : activityList) {
            // The match is on the exact class, so subclasses are not returned, which makes the
            // unchecked cast hold; null is returned when nothing matches.
            if (activity.getClass().equals(clazz)) {
                return (T) activity;
            }

        }

        return null;
    }

    private static class Hold {
        private static AppManager manager = new AppManager();
    }
}
