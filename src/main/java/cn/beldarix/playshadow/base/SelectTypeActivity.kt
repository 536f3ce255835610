/*
 * Shows three tabbed pages, each a CareFragment, and opens on the page index chosen by the caller.
 * newInstance puts the index in the intent, and onCreate reads it before initView runs.
 * initViewpager fills the page list, attaches the adapter and links the tab layout to the pager.
 * It then gives each tab a custom title view and marks only the starting tab as selected.
 */
package cn.beldarix.playshadow.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.CareFragment
import kotlinx.android.synthetic.main.activity_select_type.*

class SelectTypeActivity : AppBaseActivity() {

    // Page order sets tab order: indices 0, 1 and 2 get the three titles set in the loop below.
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mNotifyFragment: CareFragment
    private lateinit var mDianzanFragment: CareFragment
    private lateinit var mPinglunFragment: CareFragment
    // Holds the index of the first page and tab shown. It is 0 unless the intent carries
    // "position".
    private var position: Int = 0

    override fun getLayoutId() = R.layout.activity_select_type

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun initView() {
        initData()
        initViewpager()

    }

    companion object {
        /**
         * Starts the activity instead of returning one. The default position 0 opens the first
         * tab.
         */
        fun newInstance(mContext: Context, position: Int = 0) {
            mContext.startActivity(
                    Intent(mContext, SelectTypeActivity::class.java)
                            .putExtra("position", position)
            )
        }
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mNotifyFragment = CareFragment.newInstance()
        mDianzanFragment = CareFragment.newInstance()
        mPinglunFragment = CareFragment.newInstance()
        mList.add(mNotifyFragment)
        mList.add(mDianzanFragment)
        mList.add(mPinglunFragment)

        // A limit equal to the page count, 3, keeps every page alive while another is shown.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        viewpager.setCurrentItem(position, false)
        // setupWithViewPager creates one tab for each adapter page, so the custom views must be
        // applied after this call.
        tab_layout.setupWithViewPager(viewpager)
        val mList_size = mList.size
        for (i in 0 until mList_size) {
            val tabView = layoutInflater.inflate(R.layout.item_tab_select, null)
            // The loop stops if the tab layout has fewer tabs than there are pages.
            val tab = tab_layout.getTabAt(i) ?: break
            // With position 1, only the second tab's view starts selected.
            tabView.isSelected = i == position
            when (i) {
                0 -> {
                    tab.customView = tabView
                    val mTvTitle = tabView.findViewById<TypeFaceTextView>(R.id.tab_text) as TypeFaceTextView
                    mTvTitle.text = "通知"
                }

                1 -> {
                    tab.customView = tabView
                    val tvTitle = tabView.findViewById<TypeFaceTextView>(R.id.tab_text) as TypeFaceTextView
                    tvTitle.text = "赞"
                }
                2 -> {
                    tab.customView = tabView
                    val tvTitle = tabView.findViewById<TypeFaceTextView>(R.id.tab_text) as TypeFaceTextView
                    tvTitle.text = "评论"
                }

            }
        }
    }

    private lateinit var mAdapter: FragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The index is read before initView, so initViewpager sees the requested page.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
