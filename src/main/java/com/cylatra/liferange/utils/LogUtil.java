/*
 * Sends debug and info messages to the Android log, all under one fixed tag.
 */
package com.cylatra.liferange.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LifeRange";

    public static void d(Object msg) {
        // String.valueOf lets a null message be logged as the text "null" instead of failing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(Throwable e) {
        Log.d(TAG, e.getMessage(), e);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
