/*
 * Draws determinate progress as a ring with a percentage label, in place of ProgressBar's own
 * drawing. The constructor forces the horizontal style and a range of 0 to 100. onMeasure asks for
 * a 56 dp square unless the parent's specs decide otherwise. onDraw reads getProgress() and
 * getMax() on each pass.
 */
package cn.beldarix.baseframe.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.beldarix.baseframe.R;

/**
 * Determinate progress shown as a ring: a grey track, a main-colour arc for getProgress() out of
 * getMax(), and the percentage in the middle. Used by the loading popup while an upload runs.
 */
public class BGAProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is cut by half the 4 dp stroke so the ring stays inside the view.
        float radius = Math.min(cx, cy) - stroke / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(getResources().getColor(R.color.gray_de));
        canvas.drawCircle(cx, cy, radius, mPaint);
        // Integer percent: progress 37 of max 80 gives 3700 / 80 = 46. A max of 0 shows 0%.
        int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
        mPaint.setColor(getResources().getColor(R.color.main_color));
        // Starts at -90 degrees, the top, and sweeps clockwise.
        canvas.drawArc(mArcRect, -90, 360f * percent / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of ascent + descent centres the text vertically.
        canvas.drawText(percent + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }
}
