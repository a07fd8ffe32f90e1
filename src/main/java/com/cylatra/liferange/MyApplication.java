/*
 * Stores the Application instance in a static field during onCreate, so getInstance returns null
 * before then.
 */
package com.cylatra.liferange;

import android.app.Application;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 当前运行的Application，onCreate之后可用
     */
    public static MyApplication getInstance() {
        return instance;
    }
}
