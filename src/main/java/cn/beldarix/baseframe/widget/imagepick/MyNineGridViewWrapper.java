/*
 * Image view that, after its normal drawing, paints a small "GIF" tag in the bottom-right corner
 * while mGifOrCt is 1. Both paints are set up once in the constructor, with the label at 10 sp.
 * setGifOrCt only repaints when the value actually changes.
 */
package cn.beldarix.baseframe.widget.imagepick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture cell of a nine-grid. After loading, setGifOrCt(1) marks the picture as a GIF, which
 * draws a "GIF" tag in the bottom-right corner; 0 removes it.
 */
public class MyNineGridViewWrapper extends ImageView {
    private final Paint mTagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGifOrCt;

    public MyNineGridViewWrapper(Context context) {
        this(context, null);
    }

    public MyNineGridViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTagPaint.setColor(0x99000000);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setGifOrCt(int gifOrCt) {
        if (mGifOrCt == gifOrCt) return;
        mGifOrCt = gifOrCt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGifOrCt != 1) return;
        float density = getResources().getDisplayMetrics().density;
        // The tag is the text width plus 4 dp on each side and 16 dp tall. The baseline is shifted
        // by half of ascent + descent to centre the text vertically in the tag.
        float w = mTextPaint.measureText("GIF") + 8 * density;
        float h = 16 * density;
        canvas.drawRect(getWidth() - w, getHeight() - h, getWidth(), getHeight(), mTagPaint);
        canvas.drawText("GIF", getWidth() - w + 4 * density,
                getHeight() - h / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
