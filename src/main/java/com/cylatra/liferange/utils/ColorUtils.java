/*
 * Holds a fixed palette of eleven colors, resolved once from resources, and hands them out by
 * index.
 */
package com.cylatra.liferange.utils;

import androidx.core.content.ContextCompat;

import com.cylatra.liferange.MyApplication;
import com.cylatra.liferange.R;

import java.util.ArrayList;
import java.util.List;

public class ColorUtils {

    private static List<Integer> colors = new ArrayList<>();

    static {
        // This block runs when the class is first used, so MyApplication.getInstance() must
        // already return the application by then; the order of the adds fixes each index, with
        // violet at 0 through bar_grey at 10.
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.violet));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.green3));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.orange));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.green));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.blue2));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.red2));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.standard_blue));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.red));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.green2));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.colorAccent));
        colors.add(ContextCompat.getColor(MyApplication.getInstance(), R.color.bar_grey));
    }

    public static int getColor(int position) {
        // Positions do not wrap, so any position outside 0 to 10 throws IndexOutOfBoundsException.
        return colors.get(position);
    }
}
