/*
 * Keeps the current user as a single JSON string in SharedPreferences under one key, and parses it
 * again on each getUser call. exitLogin keeps the stored record and only sets its login flag to
 * false. clearUser stores an empty string, which getUser then reports as null.
 */
package com.cylatra.liferange.utils;

import com.cylatra.liferange.MyApplication;
import com.cylatra.liferange.bean.RememberBean;
import com.google.gson.Gson;

/**
 * 当前用户, 以JSON保存在SPUtils中
 */
public class UserUtils {

    private static final String KEY_USER = "remember_user";

    private UserUtils() {
    }

    /**
     * The holder class creates the single instance only when getInstance is first called.
     */
    public static UserUtils getInstance() {
        return Hold.userUtils;
    }

    /**
     * 没有保存的用户时返回null
     */
    public RememberBean getUser() {
        String json = SPUtils.getString(MyApplication.getInstance(), KEY_USER);
        // An empty string means nothing is stored, which is also the state clearUser leaves
        // behind.
        return json.isEmpty() ? null : new Gson().fromJson(json, RememberBean.class);
    }

    public void saveUser(RememberBean user) {
        SPUtils.put(MyApplication.getInstance(), KEY_USER, new Gson().toJson(user));
    }

    public boolean isLogin() {
        RememberBean user = getUser();
        // True only when a record exists and its flag is set, so a user kept by exitLogin counts
        // as logged out.
        return user != null && user.isLogin();
    }

    /**
     * 退出登录: 用户保留(记住的手机号和密码仍可填入登录页), 只标记为未登录
     */
    public void exitLogin() {
        RememberBean user = getUser();
        if (user != null) {
            user.setLogin(false);
            saveUser(user);
        }
    }

    public void clearUser() {
        SPUtils.put(MyApplication.getInstance(), KEY_USER, "");
    }

    private static class Hold {
        private static UserUtils userUtils = new UserUtils();
    }
}
