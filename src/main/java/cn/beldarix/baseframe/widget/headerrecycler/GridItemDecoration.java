/*
 * Draws grid lines between the items of a RecyclerView and reserves room for them through item
 * offsets. The constructor copies the Builder's pixel values once. getItemOffsets and onDraw both
 * go through spanCount and inLastRow, so the space reserved and the lines painted follow the same
 * column and last-row rules. The column is taken as position modulo the span count, so these rules
 * assume each item fills a single span.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines: a horizontalSpan-thick line under each row (inset by the padding; the last row only
 * with setShowLastLine(true)) and a verticalSpan-wide gap between columns, in the given colour.
 * The column count comes from setSpanCount, else from the GridLayoutManager.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    private final int mPadding;
    private final int mSpanCount;
    private final boolean mShowLastLine;

    private GridItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mHorizontalSpan = builder.horizontalSpan;
        mVerticalSpan = builder.verticalSpan;
        mPadding = builder.padding;
        mSpanCount = builder.spanCount;
        mShowLastLine = builder.showLastLine;
    }

    /**
     * An explicit count above zero wins. Otherwise a GridLayoutManager gives its own span count
     * and any other manager gives 1, so the result is never below 1 and the modulo and division
     * below never divide by zero.
     */
    private int spanCount(RecyclerView parent) {
        if (mSpanCount > 0) return mSpanCount;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /**
     * Finds the first position of the last row by rounding the last index down to a multiple of
     * the span count. With 10 items in 3 columns, 9 - 9 % 3 = 9, so only position 9 is last. With
     * 9 items, 8 - 2 = 6, so positions 6 to 8 are last.
     */
    private boolean inLastRow(int position, RecyclerView parent) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int spans = spanCount(parent);
        int lastRowStart = count - 1 - (count - 1) % spans;
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int spans = spanCount(parent);
        int column = position % spans;
        // Splits the gap so every column gives up the same total width and neighbours add up to
        // one full gap. With 3 columns and a 30 px gap, columns 0, 1 and 2 get left/right 0/20,
        // 10/10 and 20/0, and 20 + 10 = 30 lies between columns 0 and 1.
        int left = column * mVerticalSpan / spans;
        int right = mVerticalSpan - (column + 1) * mVerticalSpan / spans;
        int bottom = mShowLastLine || !inLastRow(position, parent) ? mHorizontalSpan : 0;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (mShowLastLine || !inLastRow(position, parent)) {
                c.drawRect(child.getLeft() + mPadding, child.getBottom(), child.getRight() - mPadding,
                        child.getBottom() + mHorizontalSpan, mPaint);
            }
            // Skips the last column; with 3 columns, position 2 gives 3 % 3 = 0. The bar runs
            // mHorizontalSpan below the item so it meets the line underneath at the corner.
            if ((position + 1) % spanCount(parent) != 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mVerticalSpan,
                        child.getBottom() + mHorizontalSpan, mPaint);
            }
        }
    }

    /**
     * Dimension setters turn resource ids into pixels at call time through the context. Anything
     * left unset stays 0: no line, no gap, no inset, and for spanCount a fallback to the layout
     * manager.
     */
    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        private int padding;
        private int spanCount;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public Builder setHorizontalSpan(@DimenRes int span) {
            this.horizontalSpan = context.getResources().getDimensionPixelSize(span);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int span) {
            this.verticalSpan = context.getResources().getDimensionPixelSize(span);
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            this.color = context.getResources().getColor(color);
            return this;
        }

        public Builder setPadding(@DimenRes int padding) {
            this.padding = context.getResources().getDimensionPixelSize(padding);
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
