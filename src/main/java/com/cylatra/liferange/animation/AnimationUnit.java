/*
 * Plays a quick scale-up or scale-down of a view around its centre, on both axes together, over
 * 100 ms.
 */
package com.cylatra.liferange.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 动画功能单元
 */
public class AnimationUnit {

    public static void animationZoomIn(View viewPic) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(viewPic, "scaleX", 1, 1.2f);//放大动画
        ObjectAnimator animY = ObjectAnimator.ofFloat(viewPic, "scaleY", 1, 1.2f);
        // The pivot is the centre in whole pixels because width / 2 is integer division: a width
        // of 101 gives 50.
        viewPic.setPivotX(viewPic.getWidth() / 2);
        viewPic.setPivotY(viewPic.getHeight() / 2);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(100);
        // Factor 2 makes the scale change start slowly and finish fast.
        animSet.setInterpolator(new AccelerateInterpolator(2f));
        animSet.playTogether(animX, animY);
        animSet.start();
    }

    public static void animationZoomOut(View viewPic) {
        // Starts from 1.2 whatever the view's current scale is, and ends at normal size.
        ObjectAnimator animX = ObjectAnimator.ofFloat(viewPic, "scaleX", 1.2f, 1);// 缩小动画
        ObjectAnimator animY = ObjectAnimator.ofFloat(viewPic, "scaleY", 1.2f, 1);
        viewPic.setPivotX(viewPic.getWidth() / 2);
        viewPic.setPivotY(viewPic.getHeight() / 2);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(100);
        animSet.setInterpolator(new AccelerateInterpolator(2f));
        animSet.playTogether(animX, animY);
        animSet.start();
    }

}
