/*
 * Collects unrelated static helpers: lenient string-to-int parsing, one reused Toast, in-place
 * list de-duplication, time formatting, screen, status bar and navigation bar sizes, defaults for
 * empty strings, digit-only phone checks, and checks for whether two particular apps are
 * installed. Each method stands alone, and the cached Toast is the only state they share.
 */
package com.cylatra.liferange.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BaseUtils {

    public static int String2Integer(String str) {
        int id;
        try {
            // Null, non-numeric text and values outside the int range all throw and fall back to
            // 0; for example, "12a" and "2147483648" both give 0.
            id = Integer.valueOf(str);
        } catch (Exception ignored) {
            id = 0;
        }
        return id;
    }

    /**
     * Has no Java body; calling it throws UnsatisfiedLinkError unless a native library that
     * provides it has been loaded.
     */
    public static native boolean isOwn(String id);


    /**
     * Toast单例显示
     */
    private static Toast toast;

    public static void singletonToast(Context context, String str) {
        // The first call creates the Toast with that call's context, and later calls reuse it and
        // only replace the text, so rapid calls update one toast instead of queuing several.
        if (toast == null) {
            toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    /**
     * int List去重
     */
    public static <T> List<T> distinctList(List<T> list) {
        // Keeps the first occurrence of each element, judged by HashSet equality, and removes
        // later ones from the caller's own list; for example, [3, 1, 3, 2, 1] becomes [3, 1, 2].
        // The list must support Iterator.remove.
        Set<T> seen = new HashSet<>();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (!seen.add(iterator.next())) {
                iterator.remove();
            }
        }
        return list;
    }


    public static String formatDate(Long time) {
        // The time is unboxed, so it must not be null; the result is the hour and minute on a
        // 24-hour clock in the device's default time zone.
        Date date = new Date(time);
        SimpleDateFormat spf = new SimpleDateFormat("HH:mm");
        return spf.format(date);
    }

    public static String formatDate(Long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat spf = new SimpleDateFormat(pattern);
        return spf.format(date);
    }

    /**
     * 把时间戳转换为时间
     */
    public static String formatDate(String time) {
        long cr = 0;

        try {
            // The text is read as epoch milliseconds; null or non-numeric input makes the method
            // return "0" instead of a time.
            cr = Long.parseLong(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return String.valueOf(0);
        }
        Date date = new Date(cr);
        SimpleDateFormat spf = new SimpleDateFormat(("HH:mm"));
        return spf.format(date);
    }


    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获得状态条高度
     */
    public static int getStatusHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads the resource id of the platform's internal status_bar_height dimension by
            // reflection, then converts it to pixels; any failure leaves -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 获取虚拟按键的高度
     */
    public static int getVirtualBarHeigh(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes") Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked") Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(windowManager.getDefaultDisplay(), dm);
            // Takes the real display height, read through the reflective getRealMetrics call,
            // minus the height the default display reports; for example, 2340 minus 2210 gives
            // 130. Any reflection failure returns 0.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }


    /**
     * activity方式获取虚拟按键高度
     */
    public static int getVirtualBarHeigh(Activity activity) {
        int vh = 0;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Subtracts the visible frame's top from the content view's top offset within its parent;
        // both values mean something only after the window has been laid out.
        int top = rect.top;
        int height = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        vh = height - top;

        return vh;
    }

    /**
     * 在没有值得时候使用空字符串代替
     */
    public static String handlerEmpty(String text) {
        // TextUtils.isEmpty is true only for null or zero length, so whitespace such as " " is
        // returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }

    /**
     * 在没有值得时候使用默认参数
     */
    public static String handlerEmpty(String text, String empty) {
        if (TextUtils.isEmpty(text)) {
            return empty;
        } else {
            return text;
        }
    }

    /**
     * 在没有值得时候使用默认参数
     */
    public static String handlerEmptyString(String text, String empty) {
        // Gives the same result as the two-argument handlerEmpty.
        if (TextUtils.isEmpty(text)) {
            return empty;
        } else {
            return text;
        }
    }

    /**
     * 手机号码验证
     *
     * @param str 待验证的字符串
     */
    public static boolean isPhone(CharSequence str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts only 5 to 12 ASCII digits; for example, "12345" passes, while "1234" and
        // "+123456" fail.
        return str.toString().matches("^[0-9]{5,12}$");
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 待判断的字符串
     * @return true为空.false不为空
     */
    public static boolean StringIsEmpty(CharSequence str) {
        if (str == null) {
            return true;
        } else {
            // Trims the text first, so whitespace-only text counts as empty, unlike in
            // handlerEmpty.
            return (str.toString().trim().length() == 0);
        }
    }

    /**
     * 获取系统状态栏高度
     */
    public static int calcStatusBarHeight(Context context) {
        // Performs the same lookup as getStatusHeight, including returning -1 on failure.
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Returns true when any installed activity can handle a VIEW intent for the hard-coded
        // URI.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 判断是否安装微信APP
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for an exact package-name match, and returns false if the
        // list is null.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


}
