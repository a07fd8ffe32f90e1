/*
 * Converts dp and sp sizes to whole pixels using the display metrics, and builds random colour
 * strings.
 */
package com.cylatra.liferange.utils;

import android.content.Context;

import java.util.Random;

public class UIUtils {

    private static final Random random = new Random();

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 随机颜色, 形如 "#1A2B3C"
     */
    public static String getRandColor() {
        // nextInt(0x1000000) covers every 24-bit RGB value, and %06X zero-pads, so 255 becomes
        // #0000FF.
        return String.format("#%06X", random.nextInt(0x1000000));
    }
}
