package cn.beldarix.baseframe.widget.layoutmanage;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** The first layout has put a page on screen. */
    void onInitComplete();

    /** A page left the screen; isNext is true when the list moved forward past it. */
    void onPageRelease(boolean isNext, int position);

    /** The list settled on another page; isBottom is true for the last one. */
    void onPageSelected(int position, boolean isBottom);
}
