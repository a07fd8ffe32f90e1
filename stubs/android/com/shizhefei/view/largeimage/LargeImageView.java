// Stands in for com.shizhefei LargeImageView, which no registry here serves: only what the app calls.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class LargeImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector detector;
    private CriticalScaleValueHook criticalScaleValueHook;
    // 相对于完整显示时的缩放倍数
    private float scale = 1;

    public interface CriticalScaleValueHook {
        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);

        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);
    }

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // 双指缩放，限制在 hook 给出的最小/最大倍数之间
                float min = 1, max = 3;
                if (criticalScaleValueHook != null) {
                    int w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
                    min = criticalScaleValueHook.getMinScale(LargeImageView.this, w, h, min);
                    max = criticalScaleValueHook.getMaxScale(LargeImageView.this, w, h, max);
                }
                float target = Math.max(min, Math.min(max, scale * d.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, getWidth() / 2f, getHeight() / 2f);
                scale = target;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setImage(int drawableRes) {
        setImageResource(drawableRes);
        fit();
    }

    public void setCriticalScaleValueHook(CriticalScaleValueHook criticalScaleValueHook) {
        this.criticalScaleValueHook = criticalScaleValueHook;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Only the scale detector gets touches, so this stub zooms around the view centre but never
     * pans or flings a zoomed image, unlike the library's LargeImageView, which also scrolls it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }

    // 图片完整居中显示
    private void fit() {
        if (getDrawable() == null) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1;
        setImageMatrix(matrix);
    }
}
