/*
 * RecyclerView that settles touch conflicts with a scrolling parent. On touch down it stops the
 * parent from intercepting. Once the finger moves vertically more than 20 px, it gives the gesture
 * back, and it claims the gesture again whenever it scrolls horizontally. Up or cancel always
 * releases the parent.
 */
package cn.beldarix.baseframe.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.beldarix.baseframe.util.LogUtil;

/**
 * @功能简述 解决recylerView和ScrollView冲突问题-上下左右滑动冲突
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * Raw screen Y of the last ACTION_DOWN; ACTION_MOVE measures vertical travel from it.
     */
    private float Y;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any horizontal scroll asks the parent to stop intercepting again, so a parent
                // released by a vertical move loses the gesture once content moves sideways.
                if (dx != 0) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Y = e.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float distance = Math.abs(Y - e.getRawY());
                LogUtil.INSTANCE.show("distance===========" + distance, "distance");
                // Example: a down at rawY 500 and a move to 525 give a distance of 25, which is
                // over the threshold, so the parent may intercept the vertical drag.
                if (distance > 20) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            default:
                break;
        }
        // Interception by this view itself is still left to RecyclerView; the calls above only
        // change what the parent may do.
        return super.onInterceptTouchEvent(e);
    }

}
