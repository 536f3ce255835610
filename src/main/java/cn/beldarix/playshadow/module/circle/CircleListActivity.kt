/*
 * Shows a single CircleFragment in a ViewPager for a user id passed through the launching Intent.
 * newInstance puts the id under "userId", and onCreate reads it back before initView runs, so the
 * fragment is built with that id. initView sets the title text and then fills the pager.
 */
package cn.beldarix.playshadow.module.circle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

class CircleListActivity : AppBaseActivity() {

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    private lateinit var mFragment: CircleFragment
    private var userId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_shop_list
    }

    companion object {
        /**
         * Starts the activity instead of returning it, and the extra key must match the one read
         * in onCreate.
         */
        fun newInstance(mContext: Context, userId: Int) {
            mContext.startActivity(Intent(mContext, CircleListActivity::class.java)
                    .putExtra("userId", userId)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, because initViewpager passes userId into
        // CircleFragment.newInstance; a missing extra gives 0.
        userId = intent.getIntExtra("userId", 0)
        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "圈子列表"
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mFragment = CircleFragment.newInstance(false, true, userId)
        mList.add(mFragment)
        (findViewById<ViewPager>(R.id.viewpager)).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        (findViewById<ViewPager>(R.id.viewpager)).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
