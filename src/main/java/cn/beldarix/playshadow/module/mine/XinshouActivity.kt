/*
 * Shows a four-page guide in a full-screen ViewPager and opens it at a page chosen by the caller.
 * newInstance puts that page index in the "position" extra, and onCreate reads it back. initView
 * then sets up hidden system bars and builds the pages. setCurrentItem lets other code move
 * between pages with animation.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.pagetrans.MyScroller
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.XinshouFragment

import com.gyf.barlibrary.BarHide

import kotlinx.android.synthetic.main.activity_xinshou.*

class XinshouActivity : AppBaseActivity() {

    private val mList = mutableListOf<BaseFragment>()
    // Starting page index taken from the intent, or 0 if the extra is absent.
    private var position: Int = 0
    private lateinit var mAdapter: FragmentAdapter

    companion object {

        /**
         * A position of 2, for example, opens the third of the four pages.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(Intent(mContext, XinshouActivity::class.java)
                    .putExtra("position", position))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xinshou
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before initView, because initViewpager uses it to choose the first page
        // shown.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext as Context)
        }
        // Transparent status bar with dark font, system bars hidden
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init()
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    fun setCurrentItem(currentItem: Int) {
        // Passing true scrolls to the page with animation, using the speed set by MyScroller.
        viewpager.setCurrentItem(currentItem, true)
    }

    /**
     * 初始化Viewpager
     */
    private fun initViewpager() {
        //设置viewpager切换速度
        MyScroller(mContext as Context).acttchToViewPager(viewpager)
        //创建fragmnet
        for (i in 0..3) {
            var mFragment = XinshouFragment.newInstance(i)
            mList.add(mFragment)
        }
        // Setting the limit to the page count keeps every page alive, so none is rebuilt on swipe.
        viewpager.offscreenPageLimit = mList.size
        /*
        创建ViewPager的adapter,使用supportFragmentManager
         */
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // Passing false jumps straight to the start page instead of scrolling through the earlier
        // ones.
        viewpager.setCurrentItem(position, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
