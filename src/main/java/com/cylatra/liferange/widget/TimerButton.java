/*
 * Shows a skip label that counts down from three, one step per second, and calls the listener once
 * when the count reaches zero. The countdown restarts each time the view is attached to a window.
 * It stops when the view is detached or when removeTask is called.
 */
package com.cylatra.liferange.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 倒计时跳过按钮：显示"跳过 N"，每秒减一，到0时回调一次。
 */
public class TimerButton extends AppCompatTextView {

    private static final int SECONDS = 3;

    private int count = SECONDS;
    private OnFinishCountListener listener;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Starting at 3, the first run shows 2, the next shows 1, and the third reaches 0,
            // calls the listener and posts nothing more. The callback therefore comes about three
            // seconds after attach.
            count--;
            if (count > 0) {
                setText("跳过 " + count);
                postDelayed(this, 1000);
            } else if (listener != null) {
                listener.onFinishCount();
            }
        }
    };

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("跳过 " + count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 从显示时开始计时
        removeCallbacks(task);
        count = SECONDS;
        setText("跳过 " + count);
        postDelayed(task, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeTask();
        super.onDetachedFromWindow();
    }

    public void setOnFinishCountListener(OnFinishCountListener listener) {
        this.listener = listener;
    }

    /**
     * 取消倒计时，之后不再回调
     */
    public void removeTask() {
        removeCallbacks(task);
    }

    public interface OnFinishCountListener {
        void onFinishCount();
    }
}
