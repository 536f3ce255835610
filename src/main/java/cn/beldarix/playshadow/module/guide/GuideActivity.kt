/*
 * Shows a fixed set of drawable pages in a ViewPager with a row of indicator points. The page list
 * is padded at both ends so the pager can loop. ViewPageSlideUtil is built in initView and then
 * driven by the lifecycle: onResume calls removeAndPostRunnable, onPause calls removeRunnable, and
 * onDestroy calls removeAllCallback.
 */
package cn.beldarix.playshadow.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.ViewPageSlideUtil
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

class GuideActivity : AppBaseActivity() {

    /**
     * Assigned in initView, which onCreate calls, so it is always set before onResume, onPause or
     * onDestroy use it.
     */
    private lateinit var viewPageSlideUtil: ViewPageSlideUtil

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, GuideActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun getEmptyLayout(): View = findViewById<RelativeLayout>(R.id.root_layout)

    /**
     * Filled with drawable resource ids. addView indexes this list by pager position, so the
     * padding must be in place before the adapter is created.
     */
    private val mList = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.NavigationBarStatusBar(this)
        val immersionBar = getImmersionBar()
        immersionBar.transparentStatusBar().fitsSystemWindows(false).navigationBarColor(R.color.transparent).init()
        requestPermissions()
        initView()
    }

    override fun initView() {
        mList.add(R.drawable.ic_splash)
        mList.add(R.drawable.ic_search)
        mList.add(R.drawable.ic_back)
        // Pad both ends with the opposite page so the pager can loop
        if (mList.size > 1) {
            mList.add(0, mList[mList.size - 1])
            // Worked example: [A,B,C] becomes [C,A,B,C] after the first insert. mList[1] is then
            // A, so the final list is [C,A,B,C,A].
            mList.add(mList.size, mList[1])
        }
        viewPageSlideUtil = ViewPageSlideUtil(mContext, findViewById(R.id.viewpager), mList, object : ViewPageSlideUtil.AddViewListener {
            // Each page inflates item_guide with no parent and loads the drawable id at that
            // position into its ImageView.
            override fun addView(position: Int): View = LayoutInflater.from(mContext).inflate(R.layout.item_guide, null).apply {
                findViewById<ImageView>(R.id.image).setImageURL(mList[position])
            }
        }, findViewById(R.id.point_layout))
        val mAdapter = viewPageSlideUtil.SlideViewPagerAdapter()
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        viewPageSlideUtil.setPoint()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewPageSlideUtil.removeAllCallback()
    }

    override fun onResume() {
        super.onResume()
        viewPageSlideUtil.removeAndPostRunnable()
    }

    override fun onPause() {
        super.onPause()
        viewPageSlideUtil.removeRunnable()
    }

}
