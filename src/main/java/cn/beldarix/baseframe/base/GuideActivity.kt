/*
 * Shows a full-screen swipeable guide: a ViewPager pages through drawable resources while a row of
 * dot views marks the current page. onCreate sets a transparent status bar, requests permissions
 * and then calls initView. initView fills the resource list, attaches the adapter and page
 * listener, and builds one dot per page with setPoint. The page listener and the dot row share
 * lastPosition, which holds the index of the dot currently marked selected.
 */
package cn.beldarix.baseframe.base

import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {

    // Starts at 0 because setPoint marks the first dot selected; onPageSelected clears the dot at
    // this index before marking the new one.
    private var lastPosition = 0 //最近被选中的位置

    private val mList = ArrayList<Int>()//引导页的资源

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        // There are three pages, all using the same drawable; both the page count and the dot
        // count come from this list's size.
        mList.add(R.drawable.ic_splash)
        mList.add(R.drawable.ic_splash)
        mList.add(R.drawable.ic_splash)

        val mAdatper = object : PagerAdapter() {
            override fun getCount(): Int {
                return mList.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // Pages are the ImageViews themselves, so an identity comparison is enough to
                // match a view to its key.
                return view === `object`
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(getMContext())
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setImageResource(mList[position])
                // The view must be added to the container before it is returned, or the pager
                // shows an empty page.
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Removes the same ImageView that instantiateItem added for this page.
                container.removeView(`object` as View)
            }
        }
        // A limit equal to the page count keeps every page alive, so with three pages destroyItem
        // is not called while swiping.
        viewpager.offscreenPageLimit = mList.size
        //轮播图监听事件
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                //监听viewpager的位置，并设置相应的小圆点
                point_layout.getChildAt(lastPosition)?.isSelected = false
                point_layout.getChildAt(position)?.isSelected = true
                lastPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Both the adapter and setPoint read mList, so the number of dots matches the number of
        // pages.
        viewpager.adapter = mAdatper
        setPoint(mList)
    }


    /**
     * 设置小圆点
     *
     */
    private fun setPoint(list: ArrayList<Int>) {
        // Clears old dots so that calling setPoint again does not double the row.
        point_layout.removeAllViews()
        for (i in 0 until list.size) {
            val pointImage = ImageView(getMContext())
            pointImage.setBackgroundResource(R.drawable.shape_point_selector)
            // Each dot is 10dp square, and every dot after the first gets a 12dp left margin, so
            // three dots span 10 + 22 + 22 = 54dp.
            val params = LinearLayout.LayoutParams(StringUtil.dp2px(10f), StringUtil.dp2px(10f))
            if (i == 0) {
                pointImage.isSelected = true
            } else {
                pointImage.isSelected = false
                params.leftMargin = StringUtil.dp2px(12f)
            }

            pointImage.layoutParams = params
            point_layout.addView(pointImage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.NavigationBarStatusBar(this)
        getImmersionBar()
                .transparentStatusBar()
                .fitsSystemWindows(false)
                .navigationBarColor(R.color.transparent).init()
        // Permissions are requested before initView builds the pager.
        requestPermissions()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()

    }




}
