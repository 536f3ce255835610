/*
 * Sorts each vertical scroll change of the imported WebView into one of three listener callbacks.
 * The bottom is checked before the top, so a page short enough to fit the view reports onPageEnd
 * even at t == 0. With no listener set, only the superclass handles the change.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView that reports its vertical scrolling: reaching the bottom of the page, reaching the top,
 * or any other change.
 */
public class MyWebView extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) return;
        // t is the scroll offset in pixels, and the bottom counts as reached once offset plus view
        // height covers the whole content height. For example, t=1400, height=600 and range=2000
        // gives onPageEnd.
        if (t + getHeight() >= computeVerticalScrollRange()) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (t == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
