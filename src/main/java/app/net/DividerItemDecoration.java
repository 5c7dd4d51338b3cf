/*
 * Decorates a RecyclerView with a line under each item. getItemOffsets reserves dividerHeight
 * pixels below every item, and onDraw paints the line into that space with the theme or resource
 * drawable, a solid Paint, or both. Whatever the orientation, the line is horizontal and sits at
 * the bottom of each child. showLastDivider, startIndex and the two paddings decide which children
 * get a line and how far it reaches across.
 */
package app.net;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the base constructor to get the default divider drawable.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public Drawable divider;

    public int orientation;

    /**
     * Height in pixels; stays 2 unless a constructor replaces it.
     */
    public int dividerHeight = 2;

    public Paint dividerPaint;

    public boolean showLastDivider = true;

    public int paddingEnd=0;
    public int paddingStart=0;

    /**
     * Compared with the child index among currently attached views, not with the adapter position.
     */
    public int startIndex=0;

    public DividerItemDecoration(Context context, int orientation) {
        // Any value other than the two LinearLayout orientations throws, so later code can rely on
        // a valid orientation.
        if (orientation == LinearLayout.VERTICAL || orientation == LinearLayout.HORIZONTAL) {
            this.orientation = orientation;
        } else {
            throw new IllegalArgumentException("请输入正确的参数！");
        }

        // 获取默认主题的属性
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // TypedArray.getDrawable returns null when the theme defines no listDivider;
        // drawHorizontal checks for null before drawing it.
        divider = a.getDrawable(0);
        a.recycle();
    }

    // 使用指定的Drawable作为分割线
    public DividerItemDecoration(Context context, int orientation, int resId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, resId);
        // A drawable without an intrinsic height reports -1, which would become the reserved gap
        // and line height.
        dividerHeight = divider.getIntrinsicHeight();
    }

    // 设置Divider_Height和颜色
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation);
        // Zero or negative heights keep the default of 2.
        if (dividerHeight > 0) {
            this.dividerHeight = dividerHeight;
        }

        // The theme divider set by the base constructor is kept, so both it and this paint are
        // drawn over the same rectangle.
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor, boolean showLastDivider) {
        this(context, orientation, dividerHeight, dividerColor);
        this.showLastDivider = showLastDivider;
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int paddingStart,int paddingEnd, int dividerColor, boolean showLastDivider,int startIndex) {
        this(context, orientation, dividerHeight, dividerColor);
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.showLastDivider = showLastDivider;
        this.startIndex = startIndex;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the last adapter item can lose its gap, and only when showLastDivider is false;
        // every other item reserves dividerHeight below it.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && !showLastDivider) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Lines go under each child whatever the orientation, in the space getItemOffsets
        // reserves.
        drawHorizontal(c, parent);
    }

    // 绘制水平方向的分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The line starts after the parent's left padding plus paddingStart and ends paddingEnd
        // short of the measured width; the parent's right padding is not subtracted.
        final int left = parent.getPaddingLeft()+paddingStart;
        final int right = parent.getMeasuredWidth() - paddingEnd;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // This skips the last attached child, which is the last adapter item only when the
            // list is scrolled to its end.
            if (i == childCount - 1 && !showLastDivider) {//最后一个不显示
                continue;
            }
            if(i<startIndex){
                continue;
            }

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 100 and bottomMargin 8 and a height of 2 gets a line
            // from y 108 to 110.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }

        }
    }
}
