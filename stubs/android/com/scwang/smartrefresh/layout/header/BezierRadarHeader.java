// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh): small replacement of the API this project calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** Header in the primary colour: a dot grows while pulling, a radar sweep turns while refreshing. */
public class BezierRadarHeader extends View implements RefreshHeader {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPrimaryColor = 0xff333333;
    private int mAccentColor = 0xffffffff;
    private float mPercent;
    private float mAngle;
    private RefreshState mState = RefreshState.None;

    public BezierRadarHeader(Context context) {
        this(context, null);
    }

    public BezierRadarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mPrimaryColor = colors[0];
        }
        if (colors.length > 1) {
            mAccentColor = colors[1];
        }
        invalidate();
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
     * Draws only a flat fill with a growing dot, or a turning arc while refreshing; the library's
     * BezierRadarHeader also draws a Bezier wave that follows the pull.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mPrimaryColor);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getResources().getDisplayMetrics().density * 18;
        mPaint.setColor(mAccentColor);
        if (mState == RefreshState.Refreshing) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(radius / 8);
            canvas.drawCircle(cx, cy, radius, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setAlpha(120);
            canvas.drawArc(mOval, mAngle, 90, true, mPaint);
            mAngle = (mAngle + 6) % 360;
            postInvalidateOnAnimation();
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            float scale = mState == RefreshState.RefreshFinish ? 1 : Math.min(1, mPercent);
            canvas.drawCircle(cx, cy, radius * 0.4f * scale, mPaint);
        }
    }
}
