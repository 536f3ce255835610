/*
 * Draws a pill-shaped switch whose state lives in mChecked. A click goes through onClick, which
 * flips the state with setChecked (which also redraws) and only then reports it, so the listener
 * sees the value already on screen. Calling setChecked directly changes the state and redraw
 * without reaching the listener.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.beldarix.baseframe.R;

/**
 * On/off switch: a rounded track with a round knob. A tap flips it and tells the OnToggleChanged
 * listener; setChecked only changes what is shown and does not call the listener.
 */
public class ToggleButton extends View implements View.OnClickListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnToggleChanged mListener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!mChecked);
        if (mListener != null) mListener.onToggle(mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48x28 dp, which is 96x56 px at density 2. resolveSize keeps that wish unless
        // the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(getResources().getColor(mChecked ? R.color.main_color : R.color.gray_de));
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(getResources().getColor(R.color.white));
        // The knob radius leaves a gap of h/14 to the track edge. At h=56 px, r is 28 and the knob
        // radius is 24.
        float knob = r - h / 14f;
        // The knob centre sits r from the right edge when checked and r from the left when not, so
        // the same gap shows at either end.
        canvas.drawCircle(mChecked ? w - r : r, r, knob, mPaint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
