/*
 * Draws a random numeric code over a tinted background with random noise lines and dots, and lets
 * callers compare typed input against that code. XML attributes set the dot and line counts, code
 * length, text size and background color; init builds the first code, while onSizeChanged creates
 * line and dot coordinates only once the view has a size. Touching the view or calling refreshCode
 * picks new colors, code, lines and dots and redraws, but the text baseline stays where it was
 * first chosen. onDraw reads the line and dot arrays, so it depends on onSizeChanged having run
 * first.
 */
package com.cylatra.liferange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cylatra.liferange.R;
import com.cylatra.liferange.utils.UIUtils;

public class VerifyCodeView extends View {
    private int mPointNum;
    private int mLineNum;
    private int mTextLength;
    private int mBgColor;
    private float mTextSize;
    /**
     * Baseline y coordinate for the text in pixels, not the view height.
     */
    private int height;
    private String mCheckCode = null;
    private Paint mTextPaint = new Paint();
    private Paint linePaint = new Paint();
    /**
     * Ensures the noise and baseline are generated only on the first size change; later resizes
     * keep the old coordinates.
     */
    private boolean isFirst = true;
    private int[][] lines;
    private int[][] points;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeView);
        mPointNum = ta.getInteger(R.styleable.VerifyCodeView_vc_pointNum, 100);
        mLineNum = ta.getInteger(R.styleable.VerifyCodeView_vc_lineNum, 4);
        mTextLength = ta.getInteger(R.styleable.VerifyCodeView_vc_textLength, 4);
        mTextSize = ta.getDimension(R.styleable.VerifyCodeView_vc_textSize,
                UIUtils.sp2px(context, 18));
        mBgColor = ta.getColor(R.styleable.VerifyCodeView_vc_bgColor, 0x551da1f2);
        ta.recycle();

        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStrokeWidth(3);
        mTextPaint.setColor(Color.parseColor(UIUtils.getRandColor()));
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(mTextSize);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.parseColor(UIUtils.getRandColor()));
        mCheckCode = makeCheckCode();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measured size is known here, which the random coordinates need.
        if (isFirst) {
            isFirst = false;
            lines = getLines();
            points = getPoints();
            height = getPosition(getMeasuredHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        int width = getWidth();
        // Integer division, e.g. width 400 and length 4: the first x is 400/4/2 = 50 and the step
        // is 400/5 = 80, giving 50, 130, 210, 290.
        int x = (width / mTextLength / 2);
        char[] chars = mCheckCode.toCharArray();
        for (int i = 0; i < mTextLength; i++) {
            canvas.drawText("" + chars[i], x, height, mTextPaint);
            x += width / (mTextLength + 1);
        }
        for (int i = 0; i < mLineNum; i++) {
            int[] lineItems = lines[i];
            canvas.drawLine(lineItems[0], lineItems[1], lineItems[2], lineItems[3], linePaint);
        }
        for (int i = 0; i < mPointNum; i++) {
            int[] pointItems = points[i];
            canvas.drawCircle(pointItems[0], pointItems[1], 1.0f, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch event delivered here produces a new code, so the code the user saw is
        // discarded.
        refreshCode();
        return super.onTouchEvent(event);
    }

    public void refreshCode() {
        linePaint.setColor(Color.parseColor(UIUtils.getRandColor()));
        mTextPaint.setColor(Color.parseColor(UIUtils.getRandColor()));
        mCheckCode = makeCheckCode();
        lines = getLines();
        points = getPoints();
        invalidate();
    }

    public String getCheckCode() {
        return mCheckCode;
    }


    private String makeCheckCode() {
        StringBuilder mCode = new StringBuilder();
        for (int i = 0; i < mTextLength; i++) {
            // Math.random is in [0,1), so truncating times 10 yields a digit 0 to 9.
            int r = (int) (Math.random() * 10);
            mCode.append(r);
        }
        return mCode.toString();
    }

    // Random baseline for the text, at least 50px from the top
    private int getPosition(int h) {
        double r = Math.random();
        int i = (int) (r * h);
        // For example, h = 120 with r = 0.3 gives 36, raised to 86; r = 0.6 gives 72, which is
        // kept.
        if (i < 50) {
            i += 50;
        }
        return i;
    }

    /**
     * An overload taking a String, not an override of Object.equals; a null argument yields false.
     */
    public boolean equals(String code) {
        String chkCode = getCheckCode();
        if (chkCode == null) return false;
        return chkCode.equals(code);
    }

    /**
     * The code holds only digits, so this gives the same result as equals.
     */
    public boolean equalsIgnoreCase(String code) {
        String chkCode = getCheckCode();
        if (chkCode == null) return false;
        return chkCode.equalsIgnoreCase(code);
    }

    private int[] getLine(int h, int w) {
        int[] lines = {0, 0, 0, 0};
        // Fills indices 0 and 2 with x values and 1 and 3 with y values, i.e. start and end
        // points.
        for (int i = 0; i < 4; i += 2) {
            lines[i] = (int) (Math.random() * w);
            lines[i + 1] = (int) (Math.random() * h);
        }
        return lines;
    }

    private int[][] getLines() {
        int lineItems[][] = new int[mLineNum][];
        for (int i = 0; i < mLineNum; i++) {
            // Uses the measured size, whereas getPoints uses the laid-out size.
            lineItems[i] = getLine(getMeasuredHeight(), getMeasuredWidth());
        }
        return lineItems;
    }

    private int[] getPoint(int h, int w) {
        int[] points = {0, 0, 0, 0};
        // Runs once, setting only x and y; indices 2 and 3 stay zero and onDraw reads just the
        // first two.
        for (int i = 0; i < 1; i++) {
            points[i] = (int) (Math.random() * w);
            points[i + 1] = (int) (Math.random() * h);
        }
        return points;
    }


    private int[][] getPoints() {
        int pointItems[][] = new int[mPointNum][];
        for (int i = 0; i < mPointNum; i++) {
            pointItems[i] = getPoint(getHeight(), getWidth());
        }
        return pointItems;
    }
}
