/*
 * Horizontal tab strip driven by a ViewPager. setupWithViewPager builds one Tab per adapter page
 * inside a single LinearLayout child and registers a page listener. That listener records the
 * scroll position and fraction for the indicator, and on a page selection it routes through
 * selectTab. Tab clicks also go through selectTab, which updates selection state, notifies the
 * listener and moves the pager, so both directions meet in one place. The indicator is painted in
 * the strip's dispatchDraw after its children, so it lies on top of the tab views.
 */
package cn.beldarix.playshadow.widget.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.beldarix.playshadow.R;

/**
 * Tab strip bound to a ViewPager: one tab per page, titled by the adapter's page titles or given a
 * custom view, with an indicator line under the selected tab that follows the swipe. Tapping a tab
 * shows its page; the OnTabSelectedListener hears selection changes either way. Look from XML:
 * xTabIndicatorColor/Height/Width, xTabTextColor, xTabSelectedTextColor, xTabTextSize,
 * xTabSelectedTextSize, xTabMode (fixed, the default: tabs share the width when they all fit;
 * scrollable: tabs keep their own width and scroll).
 */
public class XTabLayout extends HorizontalScrollView {
    /**
     * Sole child of the scroll view. Tab views are added in page order in the same loop as mTabs,
     * so index i in both is the same tab.
     */
    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    /**
     * Zero means the indicator spans the whole tab, or the interpolated span during a swipe. A
     * positive value fixes its width, centred on that span.
     */
    private final int mIndicatorWidth;
    private final int mTextColor;
    private final int mSelectedTextColor;
    private final float mTextSize;
    private final float mSelectedTextSize;
    private final boolean mScrollable;
    private ViewPager mViewPager;
    private Tab mSelectedTab;
    private OnTabSelectedListener mListener;
    /**
     * Left page index and the fraction toward the next page, as reported by the pager.
     * drawIndicator reads both to place the line.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            // Only the strip is invalidated, because the indicator is drawn in its dispatchDraw.
            mStrip.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            // A tap has already set mSelectedTab before it moves the pager. Skipping the selected
            // tab here keeps that tap from being handled twice and firing a reselect.
            if (tab != null && tab != mSelectedTab) selectTab(tab);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout);
        mIndicatorPaint.setColor(a.getColor(R.styleable.XTabLayout_xTabIndicatorColor, getResources().getColor(R.color.main_color)));
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorHeight, (int) (2 * density));
        mIndicatorWidth = a.getDimensionPixelSize(R.styleable.XTabLayout_xTabIndicatorWidth, 0);
        mTextColor = a.getColor(R.styleable.XTabLayout_xTabTextColor, getResources().getColor(R.color.gray_75));
        mSelectedTextColor = a.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, getResources().getColor(R.color.black));
        mTextSize = a.getDimension(R.styleable.XTabLayout_xTabTextSize, 14 * getResources().getDisplayMetrics().scaledDensity);
        mSelectedTextSize = a.getDimension(R.styleable.XTabLayout_xTabSelectedTextSize, mTextSize);
        // Mode value 1 means scrollable; any other value, including a missing attribute, means
        // fixed.
        mScrollable = a.getInt(R.styleable.XTabLayout_xTabMode, 0) == 1;
        a.recycle();
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets the strip stretch to the full width, which the weighted tabs of fixed
        // mode need.
        setFillViewport(true);
        mStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                drawIndicator(canvas);
            }
        };
        mStrip.setWillNotDraw(false);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Detaching from the previous pager first stops an old pager's scrolling from moving this
        // indicator.
        if (mViewPager != null) mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        mTabs.clear();
        mStrip.removeAllViews();
        mSelectedTab = null;
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            Tab tab = new Tab(i, title == null ? "" : title);
            mTabs.add(tab);
            mStrip.addView(tab.mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Indicator and selection start at the pager's current page without notifying the
        // listener, since setSelected is called directly rather than through selectTab.
        mScrollPosition = viewPager.getCurrentItem();
        mScrollOffset = 0;
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            mSelectedTab = current;
            current.setSelected(true);
        }
    }

    /** Fixed mode: tabs share the width equally when they all fit, otherwise they scroll. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mScrollable) {
            int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int total = 0;
            for (Tab tab : mTabs) {
                // Each tab is measured unconstrained to learn its natural width.
                tab.mView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                total += tab.mView.getMeasuredWidth();
            }
            // With 360 px available and tabs of 100, 80 and 120 px (300 total), each gets weight 1
            // and ends up 120 px wide. With a 400 px total they keep wrap_content and the view
            // scrolls.
            boolean share = total <= available;
            for (Tab tab : mTabs) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.mView.getLayoutParams();
                // Params are changed before super.onMeasure so this same pass uses them.
                lp.width = share ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.weight = share ? 1 : 0;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    private void selectTab(Tab tab) {
        // Tapping the selected tab only reports a reselect. The pager sync and re-centring below
        // still run.
        if (tab == mSelectedTab) {
            if (mListener != null) mListener.onTabReselected(tab);
        } else {
            Tab old = mSelectedTab;
            mSelectedTab = tab;
            if (old != null) {
                old.setSelected(false);
                if (mListener != null) mListener.onTabUnselected(old);
            }
            tab.setSelected(true);
            if (mListener != null) mListener.onTabSelected(tab);
        }
        // The pager is moved only when it is on another page, so a selection that came from
        // onPageSelected does not set it again.
        if (mViewPager != null && mViewPager.getCurrentItem() != tab.mPosition) {
            mViewPager.setCurrentItem(tab.mPosition);
        }
        final View view = tab.mView;
        // Posted so the scroll uses the tab's laid-out position, and centres the tab in the
        // visible width. A tab at left 500 and 100 wide, in a 360 px view, gives scroll x 500 -
        // 130 = 370.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
            }
        });
    }

    private void drawIndicator(Canvas canvas) {
        Tab tab = getTabAt(mScrollPosition);
        if (tab == null || mIndicatorHeight <= 0) return;
        float left = tab.mView.getLeft(), right = tab.mView.getRight();
        Tab next = getTabAt(mScrollPosition + 1);
        // During a swipe both edges move linearly toward the next tab. At offset 0.25, going from
        // a tab at 100..200 toward one at 200..320 gives left 125 and right 230.
        if (next != null && mScrollOffset > 0) {
            left += (next.mView.getLeft() - left) * mScrollOffset;
            right += (next.mView.getRight() - right) * mScrollOffset;
        }
        if (mIndicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - mIndicatorWidth / 2f;
            right = center + mIndicatorWidth / 2f;
        }
        int bottom = mStrip.getHeight();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    /** One tab: its page position and the view shown for it (the title, or a custom view). */
    public final class Tab {
        private final int mPosition;
        /**
         * Container that owns the clicks and the selected state. The title TextView and any custom
         * view sit centred inside it.
         */
        private final FrameLayout mView;
        private final TextView mTextView;
        private View mCustomView;

        private Tab(int position, CharSequence title) {
            mPosition = position;
            mView = new FrameLayout(getContext());
            // 12 dp side padding and a 40 dp minimum height, which is 24 px and 80 px at density
            // 2.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mView.setPadding(padding, 0, padding, 0);
            mView.setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
            mTextView = new TextView(getContext());
            mTextView.setText(title);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setMaxLines(1);
            mView.addView(mTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(Tab.this);
                }
            });
            setSelected(false);
        }

        public int getPosition() {
            return mPosition;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public void setCustomView(View view) {
            // One custom view at a time. The title is hidden while one is set and shown again when
            // null is passed.
            if (mCustomView != null) mView.removeView(mCustomView);
            mCustomView = view;
            mTextView.setVisibility(view == null ? View.VISIBLE : View.GONE);
            if (view != null) {
                // The view is first detached from any earlier parent, because addView rejects a
                // view that already has one.
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // Copies the tab's current selected state. Later changes reach the view because
                // the container passes its selected state down to its children.
                view.setSelected(mView.isSelected());
            }
        }

        private void setSelected(boolean selected) {
            mView.setSelected(selected);
            mTextView.setTextColor(selected ? mSelectedTextColor : mTextColor);
            // Size is set in raw pixels because both sizes were resolved to pixels from the
            // attributes.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectedTextSize : mTextSize);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
