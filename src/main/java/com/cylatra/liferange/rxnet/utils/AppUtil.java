/*
 * Offers two static helpers: one reports whether the device has an active, connected network, and
 * the other cuts a URL down to its scheme and host plus one slash.
 */
package com.cylatra.liferange.rxnet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtil {

    /**
     * 判断网络是否可用
     * 需要权限：
     * <uses-permission android:name="android.permission.INTERNET"/>
     * <uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
     * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        // Any exception from the system service lookup is swallowed and reported as no network.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null) {
                    // Both the connected flag and the CONNECTED state must hold, so a network that
                    // is still connecting counts as unavailable.
                    return info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回URL的基准URL，如Http://192.168.0.1/v1/user/login返回Http://192.168.0.1/
     */
    public static String getBasUrl(String url) {
        int i = url.indexOf("://");
        String scheme;
        if (i != -1) {
            i += 3;
            scheme = url.substring(0, i);
            url = url.substring(i);
        } else {
            scheme = "";
        }

        // Cuts after the first slash of the remainder, so "host/a/b" becomes "host/"; with no
        // slash, as in "host", the text is left as it is and no slash is added.
        i = url.indexOf("/");
        if (i != -1) {
            url = url.substring(0, i + 1);
        }

        return scheme + url;
    }
}
