/*
 * Opens a screen with two fragment pages in a view pager tied to a tab layout, starting on the
 * page index carried in the launch intent. newInstance puts that index in the "position" extra,
 * and onCreate reads it before calling initView. initView first moves the header below the status
 * bar and styles the bar, then builds the pager. The title list and the fragment list are filled
 * in the same order, so each tab label matches its page.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_select_type.*

class MingshizhidaoActivity : AppBaseActivity() {
    companion object {
        /**
         * position defaults to 0, the first tab; the value is stored under the "position" key that
         * onCreate reads back.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(
                Intent(mContext, MingshizhidaoActivity::class.java)
                    .putExtra("position", position)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private lateinit var mSignFragment: SignMszdFragment
    private lateinit var mAreaFragment: AreaMszdFragment

    private lateinit var mAdapter: FragmentAdapter

    private var position = 0

    private val mList = java.util.ArrayList<BaseFragment>()

    private val titles = java.util.ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read before initView, because initViewpager uses it to pick the starting page.
        position = intent.getIntExtra("position", 0)

        initView()
    }

    override fun initView() {
        // Only KitKat and newer get the status bar height as a top margin; older versions get 0
        // and the header stays at the top.
        val statusBarHeight1 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val paramsTitle = header_layout.layoutParams as LinearLayout.LayoutParams
        paramsTitle.setMargins(0, statusBarHeight1, 0, 0)
        header_layout.layoutParams = paramsTitle

        // fitsSystemWindows(false) lets content draw under the status bar, which is why the header
        // needs the margin set above.
        immersionBar.statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(false)
            .init()

        initData()

        initViewpager()
    }

    private fun initData(){
    }

    private fun initViewpager() {
        // Both lists are cleared first so that a repeated call does not add duplicate pages or
        // titles.
        mList.clear()
        titles.clear()
        titles.add("标签")
        titles.add("地区")

        mSignFragment = SignMszdFragment.newInstance()

        mAreaFragment = AreaMszdFragment.newInstance()

        mList.add(mSignFragment)
        mList.add(mAreaFragment)

        // With two pages the limit is 2, so the page that is off screen is kept alive instead of
        // being rebuilt on each swipe.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(
            supportFragmentManager,
            mList,
            titles
        )
        viewpager.adapter = mAdapter
        // false switches to the requested page without a scroll animation.
        viewpager.setCurrentItem(position, false)
        // This must run after the adapter is set, because the tabs are built from the pager's
        // current adapter.
        tab_layout!!.setupWithViewPager(viewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
