/*
 * Arranges children left to right in rows, starting a new row whenever the next child plus its
 * horizontal margins would pass the available width, and stacks the rows by their tallest child.
 * onMeasure measures each child and totals the widest row and the row heights, letting at most
 * maxLine rows add to the height. onLayout repeats the row split from measured sizes, stores the
 * rows in lineViews and lineHeights, then positions each child row by row. initDirection runs from
 * every constructor and reads gravity and layout direction to choose right-anchored placement and
 * reversed order within a row.
 */
package pelmeto.musicmaker.audioeditor.djmix.evnotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 实现了自动换行的功能,按顺序排列,只有换行处理,没有自定义横向和纵向间距
 */
public class LineWrapLinearLayout extends LinearLayout {

    public boolean reverseOrder;
    public int maxLine = 100;
    public boolean isGravityEnd;

    public LineWrapLinearLayout(Context context) {
        super(context);
        initDirection();
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        // LinearLayout params extend MarginLayoutParams, so the margin casts in onMeasure and
        // onLayout hold for children inflated from XML.
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    public LineWrapLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDirection();
    }

    public LineWrapLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDirection();
    }

    public final void initDirection() {
        // Gravity.END already includes the relative-direction bit, so this holds only when END is
        // set; plain RIGHT does not match. reverseOrder then means right-anchored placement: END
        // in left-to-right, or anything other than END in right-to-left.
        isGravityEnd = (getGravity() & (Gravity.END | Gravity.RELATIVE_LAYOUT_DIRECTION)) == Gravity.END;
        if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            reverseOrder = !isGravityEnd;
        } else {
            reverseOrder = isGravityEnd;
        }
    }

    /**
     * Rebuilt on every layout pass. Each entry is one row of children in child order, and the
     * row's height (tallest child plus vertical margins) sits at the same index in lineHeights.
     */
    public final ArrayList<List<View>> lineViews = new ArrayList<>();
    public final ArrayList<Integer> lineHeights = new ArrayList<>();

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        lineViews.clear();
        lineHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;
        List<View> lineViews = new ArrayList<View>();
        int count = getChildCount();

        // 遍历所有子视图
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // When the very first child is wider than the layout on its own, an empty row of
            // height 0 is recorded before it.
            if (lineWidth + childW + lp.leftMargin + lp.rightMargin > width) {
                // 记录当前行信息
                lineHeights.add(lineHeight);
                LineWrapLinearLayout.this.lineViews.add(lineViews);

                // 初始化新一行信息
                lineWidth = 0;
                lineHeight = childH + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<View>();
            }
            lineWidth += childW + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childH + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 记录当前行信息：最后一行
        lineHeights.add(lineHeight);
        // The last row is only recorded after the loop. With no children, this adds a single empty
        // row.
        LineWrapLinearLayout.this.lineViews.add(lineViews);

        // 遍历每一行的所有元素信息，逐个布局(进行左右定位)
        int left = 0;
        int top = 0;
        int lineNum = LineWrapLinearLayout.this.lineViews.size();
        int layoutWidth = getMeasuredWidth();
        for (int i = 0; i < lineNum; i++) {
            lineViews = LineWrapLinearLayout.this.lineViews.get(i);
            lineHeight = lineHeights.get(i);
            int lineChildren = lineViews.size();
            left = 0;
            for (int j = 0; j < lineChildren; j++) {
                // 布局具体子视图
                View child = lineViews.get(isGravityEnd ? lineChildren - j - 1 : j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int childLeft, right, bottom;
                if (reverseOrder) {
                    // In right-anchored placement, the child's right edge is the layout width
                    // minus its start margin and the space already used in the row. For example,
                    // width 1000 with two 200px children and no margins gives spans 800..1000,
                    // then 600..800.
                    right = layoutWidth - lp.getMarginStart() - left;
                    childLeft = right - child.getMeasuredWidth();
                } else {
                    childLeft = left + lp.leftMargin;
                    right = childLeft + child.getMeasuredWidth();
                }
                // Each row starts at the sum of the heights of the rows above it.
                int childTop = top + lp.topMargin;
                bottom = childTop + child.getMeasuredHeight();
                child.layout(childLeft, childTop, right, bottom);
                // 定位下一个元素
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            // 定位下一行元素
            top += lineHeight;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = getPaddingLeft() + getPaddingRight();
        int mHeight = getPaddingBottom() + getPaddingTop();

        int lineWidth = 0;
        int lineHeight = 0;
        int lineNum = 0;
        int childNum = getChildCount();

        for (int idx = 0; idx < childNum; idx++) {
            View child = getChildAt(idx);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // 超出一行？
            if (lineWidth + childWidth > sizeWidth) {
                mWidth = Math.max(mWidth, lineWidth);
                if (lineNum < maxLine) {
                    mHeight += lineHeight;
                }
                lineNum++;

                lineHeight = childHeight;
                lineWidth = childWidth;

            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child also closes its row, so the final row is counted. With no children
            // the loop never runs, and the size is just the padding.
            if (idx == childNum - 1) {
                mWidth = Math.max(mWidth, lineWidth);
                if (lineNum < maxLine) {
                    mHeight += lineHeight;
                }
                lineNum++;
            }
        }

        // EXACTLY specs are used as given. For AT_MOST and UNSPECIFIED alike, the computed content
        // size is used. For example, maxLine 2 with three 50px rows gives padding plus 100.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : mWidth,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : mHeight);

    }

    public void setMaxLine(int maxLine) {
        // Only onMeasure reads this, so it applies from the next measure pass.
        this.maxLine = maxLine;
    }
}
