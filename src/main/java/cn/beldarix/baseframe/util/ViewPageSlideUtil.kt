/*
 * Runs a looping, auto-advancing ViewPager carousel with an optional row of indicator dots. The
 * list is expected to hold one placeholder page at each end, so the real pages sit at positions 1
 * to size - 2. The adapter's finishUpdate jumps without animation from placeholder 0 to size - 2,
 * and from size - 1 to 1. A shared Handler posts a runnable that advances one page every duration
 * and re-posts itself; touches pause it and releases restart it. setPoint wires the page listener,
 * dots, transformer, touch handling and scroller, then starts the auto-advance, after which page
 * selection drives initPosition to move the highlighted dot.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Handler
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.widget.pagetrans.DepthPageTransformer
import cn.beldarix.baseframe.widget.pagetrans.MyScroller

class ViewPageSlideUtil(val mContext: Context,
                        val viewPager: ViewPager,
                        val mList: ArrayList<*>,
                        val mListener: AddViewListener,
                        val point_layout: LinearLayout) {

    /**
     * True while a finger is down or moving on the pager; finishUpdate then jumps off a
     * placeholder page at once instead of waiting for the scroll animation.
     */
    private var isFromUser = false
    /**
     * Index of the currently highlighted dot, in the range 0 until mList.size - 2, not a pager
     * position.
     */
    private var lastPosition: Int = 0
    private val handler: Handler = Handler()
    private var mScroller = MyScroller(mContext)
    /**
     * Advances one page with animation and re-posts itself, so once started it keeps firing every
     * duration until removed; with one or zero items it does nothing and stops.
     */
    private var runnable: Runnable = Runnable {
        //自动滑到下一页
        if (mList.size > 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            removeAndPostRunnable()
        }
    }
    /**
     * Auto-advance interval in milliseconds.
     */
    private val duration : Long= 3000

    interface AddViewListener {
        //初始化要填充到ViewPage 上面的 View
        fun addView(position: Int): View

        /**
         * Returning null makes initPointLayout build its default 6dp dot with a 4dp left margin.
         */
        fun initPointParams(index: Int ,lastPosition: Int): ImageView? {
            return null
        }

        /**
         * Only a null check is made on the result: null makes initPosition apply its 10dp default,
         * so a non-null implementation must change params itself.
         */
        fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? {
            return null
        }
    }

    private fun initPointLayout(mList: ArrayList<*>, point_layout: LinearLayout,lastPosition: Int) {
        // Dots are built only for four or more items, that is at least two real pages between the
        // placeholders; size 6 gives 4 dots.
        if (mList.size >= 4) {
            point_layout.removeAllViews()
            for (i in 0 until mList.size - 2) {
                var dot: ImageView
                if (mListener.initPointParams(i,lastPosition) == null) {
                    dot = ImageView(mContext)
                    dot.setBackgroundResource(R.drawable.shape_point_selector)
                    val params = LinearLayout.LayoutParams(StringUtil.dp2px(6f), StringUtil.dp2px(6f))
                    dot.isSelected = i == lastPosition
                    params.leftMargin = StringUtil.dp2px(4f)
                    dot.layoutParams = params
                } else {
                    dot = mListener.initPointParams(i,lastPosition)!!
                }

                point_layout.addView(dot)
            }
        }

    }

    /**
     * 控制小圆点
     *
     * @param position
     */
    private fun initPosition(position: Int) {
        // Uses the same threshold as initPointLayout, so the getChildAt calls below find dots.
        if (mList.size < 4) return
        if (position > 0) {
            // Pager position p maps to dot (p - 1) % (size - 2); with size 6, position 3
            // highlights dot 2 and position 5, the end placeholder, wraps to dot 0.
            val oldDot = point_layout.getChildAt(lastPosition % (mList.size - 2))
            oldDot.isSelected = false

            val curDot = point_layout.getChildAt((position - 1) % (mList.size - 2))
            curDot.isSelected = true

            for (i in 0 until point_layout.childCount) {
                val itemView = point_layout.getChildAt(i)
                val params = itemView.layoutParams
                if (i == (position - 1) % (mList.size - 2)) {
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = StringUtil.dp2px(10f)
                        params.height = StringUtil.dp2px(10f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = StringUtil.dp2px(10f)
                        params.height = StringUtil.dp2px(10f)
                    }
                }

                point_layout.getChildAt(i).layoutParams = params
            }

            lastPosition = position - 1
        } else {

            val oldDot = point_layout.getChildAt(lastPosition % (mList.size - 2))
            oldDot.isSelected = false

            val curDot = point_layout.getChildAt((mList.size - 2 - 1) % (mList.size - 2))
            curDot.isSelected = true

            for (i in 0 until point_layout.childCount) {
                val itemView = point_layout.getChildAt(i)
                val params = itemView.layoutParams
                if (i == (mList.size - 2 - 1) % (mList.size - 2)) {
                    if (mListener.selectPointParams(params, true) == null) {
                        params.width = StringUtil.dp2px(10f)
                        params.height = StringUtil.dp2px(10f)
                    }
                } else {
                    if (mListener.selectPointParams(params, false) == null) {
                        params.width = StringUtil.dp2px(10f)
                        params.height = StringUtil.dp2px(10f)
                    }
                }

                point_layout.getChildAt(i).layoutParams = params
            }

            lastPosition = mList.size - 2 - 1
        }

    }

    /**
     * Each page view comes from the listener's addView for that position.
     */
    inner class SlideViewPagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return mList.size
        }

        /**
         * The returned view is also the key object, which is why isViewFromObject compares by
         * identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mListener.addView(position)
            container.addView(view)
            LogUtil.show("======instantiateItem", "viewpager")
            return view
        }

        /**
         * 停在首尾的占位页时跳到对应的真实页，实现循环滑动
         */
        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
            if (mList.size > 1) {
                // Clearing every pending message and reposting restarts the auto-advance countdown
                // after each pager update.
                removeAllCallback()
                removeAndPostRunnable()

                // 获取当前的位置
                var position = viewPager.currentItem
                LogUtil.show("======finishUpdate=====" + position, "viewpager")
                //第一个
                if (position == 0) {
                    // After an automatic scroll, the jump waits for the scroller duration so the
                    // animated move onto the placeholder finishes first; after a touch it is
                    // immediate. With size 6, resting on 0 jumps to 4.
                    val delayTime = if (isFromUser) 0 else mScroller.getmDuration()
                    handler.postDelayed(Runnable {
                        position = mList.size - 2
                        viewPager.setCurrentItem(position, false)
                    }, delayTime.toLong())
                } else if (position == mList.size - 1) {
                    val delayTime = if (isFromUser) 0 else mScroller.getmDuration()
                    handler.postDelayed(Runnable {
                        position = 1
                        viewPager.setCurrentItem(position, false)
                    }, delayTime.toLong())
                }
                removeAndPostRunnable()
            }

        }

        /**
         * Only logs; views are never removed from the container.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            LogUtil.show("======destroyItem", "viewpager")
        }
    }

    fun setPoint() {
        // Keeps every page attached rather than recreating pages as they scroll away.
        viewPager.offscreenPageLimit = mList.size
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                LogUtil.show("======onPageSelected====$position", "viewpager")
                //滑动ViewPage
                initPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // With fewer than two items, no dots, start page or auto-advance are set up, though the
        // page listener above is still registered.
        if (mList.size < 2)
            return
        //初始化动画
        mScroller = MyScroller(mContext)
        // 当前选择的位置
        lastPosition = 0
        initPointLayout(mList, point_layout, lastPosition)
        //等待加载后显示所滑动的位置
        viewPager.setCurrentItem(1, false)

        viewPager.setPageTransformer(true, DepthPageTransformer())
        viewPager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        isFromUser = true
                        removeRunnable()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isFromUser = false
                        removeAndPostRunnable()
                    }
                }
                // Returning false lets the ViewPager still handle the swipe itself.
                return false
            }
        })
        // The custom scroller is attached before auto-advance starts, and finishUpdate reads its
        // duration.
        mScroller.acttchToViewPager(viewPager)
        removeAndPostRunnable()
    }

    fun removeRunnable() {
        handler.removeCallbacks(runnable)
    }

    fun removeAllCallback() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun postRunnable() {
        handler.postDelayed(runnable, duration)
    }

    /**
     * Removing before posting keeps at most one pending runnable, so repeated calls reset the
     * timer instead of stacking advances.
     */
    fun removeAndPostRunnable() {
        removeRunnable()
        postRunnable()
    }
}
