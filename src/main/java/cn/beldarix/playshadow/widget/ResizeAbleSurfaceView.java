/*
 * Surface view whose measured size can be pinned from code: resize stores a width and height and
 * requests layout. After that, onMeasure reports exactly those pixels and ignores the parent's
 * measure specs.
 */
package cn.beldarix.playshadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Video surface whose size is set in code with resize(); until then it measures as usual.
 */
public class ResizeAbleSurfaceView extends SurfaceView {
    /**
     * A negative value means no size is pinned. Either field below zero makes onMeasure fall back
     * to normal measuring.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public ResizeAbleSurfaceView(Context context) {
        this(context, null);
    }

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidth < 0 || mHeight < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(mWidth, mHeight);
        }
    }
}
