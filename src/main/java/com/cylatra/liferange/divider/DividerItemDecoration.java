/*
 * Reserves space for and draws dividers in a RecyclerView: below items in a vertical list, or to
 * the right of items in a horizontal one. Each constructor sets some of a drawable, a dp gap and
 * an every-nth index, then calls setOrientation last, which rejects anything but the two
 * LinearLayout constants. RecyclerView calls getItemOffsets for each child to reserve the space
 * and onDraw to paint into it. Both read the same mOrientation, mDivider and index fields.
 */
package com.cylatra.liferange.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.utils.UIUtils;

/**
 * RecylerView分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the Context constructors. getDrawable(0) returns the theme's list
     * divider, or null if the theme defines none.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;
    private Drawable mDivider;
    /**
     * Grouping divisor, which is 1 unless the three-argument constructor sets it. Offsets and
     * drawing both compare an adapter position modulo this value.
     */
    private int index = 1;
    private int height = 20;
    private int mOrientation;
    private int childAdapterPosition;

    /**
     * Leaves mDivider null, so a vertical list always gets the dp gap in getItemOffsets.
     */
    public DividerItemDecoration(int orientation,int height) {
        this.height = height;
        setOrientation(orientation);
    }
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }
    public DividerItemDecoration(Context context, int orientation,int index) {
        this.index = index;
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }
    public DividerItemDecoration(Drawable mDivider, int orientation) {
        this.mDivider = mDivider;
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == HORIZONTAL_LIST) {
            if (mDivider != null) {
                drawVerticalLine(c, parent, state);
            }
        } else {
            drawHorizontalLine(c, parent, state);
        }
    }

    public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Stops before the last visible child, so no line is drawn under it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Positions whose remainder is 1 get no line. With index 2, positions 0 and 2 get a
            // line and position 1 does not. With index 1 every remainder is 0, so the next check
            // ends the whole pass before anything is drawn.
            if (position%index == 1) {
                continue;
            }
            if(index == 1){
                return;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin, is as tall as the drawable's
            // intrinsic height and spans the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A vertical strip after the child's right margin, one intrinsic width wide and
            // spanning the padded height. The last visible child gets none.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            childAdapterPosition = parent.getChildAdapterPosition(view);
            // The drawable's height is reserved only when a drawable exists, index is above 1 and
            // the position divides evenly; otherwise the dp gap is used. With index 3, positions 0
            // and 3 get the intrinsic height, while 1 and 2 get dp2px(height).
            if(mDivider == null||index == 1||childAdapterPosition%index != 0) {
                outRect.set(0, 0, 0, getHeight(parent.getContext(), height));
            }else {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        } else {
            // Horizontal lists reserve a fixed right gap from a dimension resource, whatever the
            // drawable or index.
            outRect.set(0, 0, parent.getResources().getDimensionPixelSize(R.dimen.margin_10dp), 0);
        }

    }

    /**
     * Both overloads turn dp into pixels with UIUtils.dp2px. This one uses the height field.
     */
    public int getHeight(Context context){
        return UIUtils.dp2px(context,height);
    }
    public int getHeight(Context context,int height){
        return UIUtils.dp2px(context,height);
    }
}
