/*
 * Reads and writes string values in one private SharedPreferences file. Each call looks the file
 * up again from the given Context, so callers keep no preferences object of their own.
 */
package com.cylatra.liferange.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有数据保存在同一个SharedPreferences文件中
 */
public class SPUtils {

    private static final String FILE_NAME = "life_range";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过时返回 ""
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply() writes to disk in the background, but reads made afterwards in the same process
        // already see the new value.
        getSp(context).edit().putString(key, value).apply();
    }
}
