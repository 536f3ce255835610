/*
 * Makes a linear RecyclerView behave as a pager and turns scroll and layout callbacks into
 * OnViewPagerListener events. A PagerSnapHelper, attached and detached with the window, settles
 * the list on one item. onLayoutCompleted reports the first layout with children. The child-detach
 * listener reports pages leaving, using the sign of the last scroll delta. onScrollStateChanged
 * compares the snapped page at the start and end of each scroll to report a new selection.
 */
package cn.beldarix.baseframe.widget.layoutmanage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * LinearLayoutManager that pages like a ViewPager: one full-size item per page, snapping to the
 * nearest one. Reports OnViewPagerListener events, and each direction's scrolling can be switched
 * off. With setList, "last page" means the last item of that list.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private List<?> mList;
    private boolean mCanScrollHor = true;
    private boolean mCanScrollVertical = true;
    private boolean mInitDone;
    /**
     * Last dx or dy passed to scrolling. Its sign tells which way the list moved when a page
     * detached; zero counts as forward.
     */
    private int mDrift;
    /**
     * Snapped page when the current scroll began.
     */
    private int mStartPosition = RecyclerView.NO_POSITION;
    private int mLastState = RecyclerView.SCROLL_STATE_IDLE;

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (mListener != null) mListener.onPageRelease(mDrift >= 0, getPosition(view));
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    public void setList(List<?> list) {
        mList = list;
    }

    public void setIsCanScrollHor(boolean canScroll) {
        mCanScrollHor = canScroll;
    }

    public void setIsCanScrollVertical(boolean canScroll) {
        mCanScrollVertical = canScroll;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mCanScrollHor && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScrollVertical && super.canScrollVertically();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mSnapHelper.attachToRecyclerView(null);
        view.removeOnChildAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Fires once per manager, since mInitDone is never reset. A listener set after the first
        // layout with children never gets onInitComplete.
        if (!mInitDone && getChildCount() > 0) {
            mInitDone = true;
            if (mListener != null) mListener.onInitComplete();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View snap = mSnapHelper.findSnapView(this);
        int position = snap == null ? RecyclerView.NO_POSITION : getPosition(snap);
        // Leaving idle records the page in view, and returning to idle on a different page reports
        // that page. A drag that springs back to the same page reports nothing.
        if (mLastState == RecyclerView.SCROLL_STATE_IDLE && state != RecyclerView.SCROLL_STATE_IDLE) {
            mStartPosition = position;
        } else if (state == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION
                && position != mStartPosition && mListener != null) {
            // A list given to setList decides the last page instead of the adapter count. With 5
            // items, settling on position 4 sends isBottom true.
            int count = mList != null ? mList.size() : getItemCount();
            mListener.onPageSelected(position, position == count - 1);
        }
        mLastState = state;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling, so a page detached during this scroll sees its direction.
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
