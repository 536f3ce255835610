package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Toolbar pinned over a collapsing header. While touch is off it no longer swallows touches on
 * its empty area, so the header views under it stay clickable; its own child buttons still work.
 */
public class MyToolbar extends Toolbar {
    private boolean mTouchEnable = true;

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        mTouchEnable = touchEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mTouchEnable && super.onTouchEvent(ev);
    }
}
