// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Material-style header: a round disc whose arc grows while pulling and spins while refreshing. */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int[] mSchemeColors = {0xff0099cc};
    private int mDiscColor = 0xffffffff;
    private float mPercent;
    private float mAngle;
    private int mColorIndex;
    private RefreshState mState = RefreshState.None;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        if (colors.length > 0) {
            mSchemeColors = colors;
            mColorIndex = 0;
            invalidate();
        }
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mDiscColor = colors[0];
            invalidate();
        }
    }

    @Override
    public void onMoving(float percent) {
        mPercent = percent;
        invalidate();
    }

    @Override
    public void onStateChanged(RefreshState state) {
        mState = state;
        invalidate();
    }

    @Override
    public void onFinish(boolean success) {
        invalidate();
    }

    /**
     * A flat disc is drawn with no drop shadow, unlike the library's header, which has one; while
     * refreshing, the arc turns 8 degrees per frame and takes the next scheme colour after each
     * full turn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = 20 * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mDiscColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(mSchemeColors[mColorIndex % mSchemeColors.length]);
        float r = radius * 0.55f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        if (mState == RefreshState.Refreshing) {
            canvas.drawArc(mOval, mAngle, 270, false, mPaint);
            mAngle += 8;
            if (mAngle >= 360) {
                mAngle -= 360;
                mColorIndex++;
            }
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(mOval, -90, 300 * Math.min(1, mPercent), false, mPaint);
        }
    }
}
