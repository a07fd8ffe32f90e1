// Stands in for com.youth.banner 1.4, which no registry here serves: only what the app calls.
package com.youth.banner;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    private static final float MIN_SCALE = 0.75f;

    public static final ViewPager.PageTransformer DepthPage = (page, position) -> {
        if (position < -1 || position > 1) {
            // 屏幕外
            page.setAlpha(0);
        } else if (position <= 0) {
            // 左边的页照常滑出
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            // 右边的页留在原处，淡出并缩小
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
