/*
 * Draws a horizontal divider under the items of a vertical RecyclerView and reserves room for it
 * as a bottom offset. hasLine decides for each child both whether space is reserved and whether
 * the line is drawn, so the two always agree. The Builder converts resource ids to pixels when
 * each setter is called.
 */
package cn.beldarix.baseframe.widget.headerrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider under each row of a vertical list: span thick, in the given colour, inset by the left
 * and right padding. The last row gets one only with setShowLastLine(true).
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mSpan;
    private final int mLeftPadding;
    private final int mRightPadding;
    private final boolean mShowLastLine;

    private LinearItemDecoration(Builder builder) {
        mPaint.setColor(builder.color);
        mSpan = builder.span;
        mLeftPadding = builder.leftPadding;
        mRightPadding = builder.rightPadding;
        mShowLastLine = builder.showLastLine;
    }

    /**
     * A child with no adapter position gets no line. The last position is measured against the
     * adapter's full item count, so under HeaderRecyclerView the last row is the last footer.
     */
    private boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (mShowLastLine || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? mSpan : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The line spans the list's width inside its padding, further inset by the builder
        // paddings. A 1080 px list with no padding and 32 px on each side gives 32 to 1048.
        int left = parent.getPaddingLeft() + mLeftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - mRightPadding;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent)) continue;
            // The line starts below the child's bottom margin and follows its translationY, so it
            // moves with item animations.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSpan, mPaint);
        }
    }

    /**
     * Values left unset stay 0, meaning no divider thickness and no inset.
     */
    public static class Builder {
        private final Context context;
        private int span;
        private int color;
        private int leftPadding;
        private int rightPadding;
        private boolean showLastLine;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public Builder setSpan(@DimenRes int span) {
            this.span = context.getResources().getDimensionPixelSize(span);
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            this.color = context.getResources().getColor(color);
            return this;
        }

        public Builder setLeftPadding(@DimenRes int padding) {
            this.leftPadding = context.getResources().getDimensionPixelSize(padding);
            return this;
        }

        public Builder setRightPadding(@DimenRes int padding) {
            this.rightPadding = context.getResources().getDimensionPixelSize(padding);
            return this;
        }

        public LinearItemDecoration build() {
            return new LinearItemDecoration(this);
        }
    }
}
