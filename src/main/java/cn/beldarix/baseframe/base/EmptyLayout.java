/*
 * Builds a state overlay in code, places it over a page view, and switches it among a spinner, an
 * error or empty message with a picture, an optional custom empty view, and hidden. The loading,
 * error and empty methods first call show, which sets the two flags, hides the title and custom
 * view, reapplies the background and raises the overlay; each method then chooses which children
 * are visible. Taps on a visible overlay reach the retry listener except while loading. The
 * default picture and text live in fields read when each showEmpty or showError runs.
 */
package cn.beldarix.baseframe.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.beldarix.baseframe.R;

/**
 * 页面状态（加载中 / 加载失败 / 无数据 / 内容）的管理：状态视图盖在页面给出的视图之上，显示内容时隐藏
 */
public class EmptyLayout {

    public interface onRetryListener {
        void retry();
    }

    private final Context mContext;
    /** 页面的ID（getRelativeWho） */
    private final int mRelativeWho;
    private final FrameLayout mStateLayout;
    private final LinearLayout mPlaceLayout;
    private final TextView mTitleText;
    private final ProgressBar mLoadingView;
    private final ImageView mPlaceImg;
    private final TextView mPlaceText;
    /**
     * Optional custom empty view placed inside mPlaceLayout; only the showEmpty overloads make it
     * visible, and show hides it again.
     */
    private View mEmptyView;
    private onRetryListener mRetryListener;

    /**
     * Set only by show and showContent; the retry handler reads isShowLoading to ignore taps while
     * the spinner is up.
     */
    private boolean isShowLoading = false;
    private boolean isShowEmpty = false;
    /**
     * Remembered so show can repaint it, undoing a color set by the color-taking showEmpty
     * overload.
     */
    private boolean whiteBg = true;
    private int mNoDataResource = R.drawable.ic_no_data;
    private String mNoDataText = "暂无数据";

    public EmptyLayout(Context context, View view, int relativeWho) {
        mContext = context;
        mRelativeWho = relativeWho;
        mStateLayout = new FrameLayout(context);
        // Clickable so taps on the overlay do not reach the page beneath and can trigger retry.
        mStateLayout.setClickable(true);
        mStateLayout.setVisibility(View.GONE);

        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setTextColor(context.getResources().getColor(R.color.black));
        mTitleText.setTextSize(17);
        mTitleText.setPadding(0, dp(14), 0, dp(14));
        // The title sits at the top; show hides it and only the title-taking showEmpty overload
        // shows it.
        mStateLayout.addView(mTitleText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mPlaceLayout = new LinearLayout(context);
        mPlaceLayout.setOrientation(LinearLayout.VERTICAL);
        mPlaceLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingView = new ProgressBar(context);
        mPlaceLayout.addView(mLoadingView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mPlaceImg = new ImageView(context);
        mPlaceLayout.addView(mPlaceImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPlaceText = new TextView(context);
        mPlaceText.setGravity(Gravity.CENTER);
        mPlaceText.setTextColor(context.getResources().getColor(R.color.gray_9));
        mPlaceText.setPadding(dp(16), dp(12), dp(16), 0);
        mPlaceLayout.addView(mPlaceText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mStateLayout.addView(mPlaceLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // 加载失败和无数据时点击重新加载
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Error, empty and custom-empty states all retry on tap; with no listener set a
                // tap does nothing.
                if (!isShowLoading && mRetryListener != null) {
                    mRetryListener.retry();
                }
            }
        };
        mStateLayout.setOnClickListener(retry);
        attach(view);
        setWhiteBg(true);
    }

    /** 状态视图放在页面视图之上：页面视图在父布局中的位置换成同样大小的FrameLayout，里面是页面视图和状态视图 */
    private void attach(View view) {
        ViewGroup.LayoutParams match = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With a parent, the wrapper takes the page view's index and layout params so siblings
        // keep their places. With no parent, a ViewGroup gets the overlay as its last child, and
        // any other view gets none, so show methods then change nothing visible.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Removal must come before wrap.addView, because Android refuses to add a view that
            // still has a parent.
            parent.removeViewAt(index);
            FrameLayout wrap = new FrameLayout(mContext);
            wrap.addView(view, match);
            wrap.addView(mStateLayout, match);
            parent.addView(wrap, index, params);
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(mStateLayout, match);
        }
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 14 dp at density 2.625 is 36.75, plus 0.5 gives 37.25,
        // truncated to 37.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setmRetryListener(onRetryListener retryListener) {
        mRetryListener = retryListener;
    }

    public void showLoading() {
        show(true, false);
        mLoadingView.setVisibility(View.VISIBLE);
        mPlaceImg.setVisibility(View.GONE);
        mPlaceText.setVisibility(View.GONE);
    }

    /**
     * Does not call show: it only clears the flags and hides the overlay, so title, background
     * color and child visibility stay until the next show call.
     */
    public void showContent() {
        isShowLoading = false;
        isShowEmpty = false;
        mStateLayout.setVisibility(View.GONE);
    }

    public void showError(String errorText) {
        show(false, false);
        mLoadingView.setVisibility(View.GONE);
        mPlaceImg.setVisibility(View.VISIBLE);
        mPlaceImg.setImageResource(mNoDataResource);
        mPlaceText.setVisibility(View.VISIBLE);
        // Uses the empty picture and leaves isShowEmpty false; e.g. null or an empty string shows
        // only the default failure line, while "timeout" becomes "timeout" with the tap-to-retry
        // line below.
        mPlaceText.setText(TextUtils.isEmpty(errorText) ? "加载失败，点击重试" : errorText + "\n点击重试");
    }

    public void showEmpty() {
        showEmpty(mNoDataResource, mNoDataText);
    }

    public void showEmpty(@DrawableRes int resource) {
        showEmpty(resource, mNoDataText);
    }

    public void showEmpty(@DrawableRes int resource, String noDataText) {
        show(false, true);
        mLoadingView.setVisibility(View.GONE);
        // With a custom view the resource argument is unused and the text goes to the first
        // TextView findText returns, or nowhere if it finds none.
        if (mEmptyView != null) {
            // 自定义的无数据视图代替图片和文字
            mPlaceImg.setVisibility(View.GONE);
            mPlaceText.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            TextView text = findText(mEmptyView);
            if (text != null) {
                text.setText(noDataText);
            }
            return;
        }
        mPlaceImg.setVisibility(View.VISIBLE);
        mPlaceImg.setImageResource(resource);
        mPlaceText.setVisibility(View.VISIBLE);
        mPlaceText.setText(noDataText);
    }

    public void showEmpty(@DrawableRes int resource, String noDataText, String title) {
        showEmpty(resource, noDataText);
        // The title is set after showEmpty, because show inside it hides the title again.
        mTitleText.setText(title);
        mTitleText.setVisibility(View.VISIBLE);
    }

    public void showEmpty(@DrawableRes int resource, String noDataText, @ColorRes int noDataBgColor) {
        showEmpty(resource, noDataText);
        // Set after showEmpty, since show repaints the whiteBg color; it lasts until the next show
        // call.
        mStateLayout.setBackgroundColor(mContext.getResources().getColor(noDataBgColor));
    }

    private void show(boolean loading, boolean empty) {
        isShowLoading = loading;
        isShowEmpty = empty;
        mTitleText.setVisibility(View.GONE);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        setWhiteBg(whiteBg);
        mStateLayout.setVisibility(View.VISIBLE);
        mStateLayout.bringToFront();
    }

    /**
     * Depth-first in child index order: returns the view itself if it is a TextView, else the
     * first match among descendants, or null.
     */
    private TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public boolean isShowEmpty() {
        return isShowEmpty;
    }

    /** 状态视图是否白色背景（否则透明，露出页面背景） */
    public void setWhiteBg(boolean whiteBg) {
        this.whiteBg = whiteBg;
        mStateLayout.setBackgroundColor(whiteBg ? mContext.getResources().getColor(R.color.white) : Color.TRANSPARENT);
    }

    public boolean isWhiteBg() {
        return whiteBg;
    }

    public boolean getWhiteBg() {
        return whiteBg;
    }

    /** 嵌套在滚动布局中时，提示放在顶部而不是居中 */
    public void setIsNest(boolean isNest) {
        // The cast holds because the constructor added mPlaceLayout with FrameLayout.LayoutParams;
        // e.g. true gives top-centre with a 60 dp top margin, false gives centre with none.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlaceLayout.getLayoutParams();
        params.gravity = isNest ? Gravity.CENTER_HORIZONTAL | Gravity.TOP : Gravity.CENTER;
        params.topMargin = isNest ? dp(60) : 0;
        mPlaceLayout.setLayoutParams(params);
    }

    public void setNoDataResource(@DrawableRes int resource) {
        mNoDataResource = resource;
    }

    public void setNoDataResourceText(@DrawableRes int resource, String noDataText) {
        mNoDataResource = resource;
        mNoDataText = noDataText;
    }

    public void setNoDataText(String noDataText) {
        mNoDataText = noDataText;
    }

    public void setEmptyView(View emptyView) {
        // Removes the previous custom view so only one sits in mPlaceLayout; the new one starts
        // hidden below the text and must not already have a parent, or addView throws.
        if (mEmptyView != null) {
            mPlaceLayout.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        emptyView.setVisibility(View.GONE);
        mPlaceLayout.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
