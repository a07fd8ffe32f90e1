// Stands in for com.youth.banner 1.4, which no registry here serves: only what the app calls.
package com.youth.banner;

import android.view.Gravity;

public class BannerConfig {
    // 圆点指示器
    public static final int CIRCLE_INDICATOR = 1;
    // 指示器在底部居中
    public static final int CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
}
