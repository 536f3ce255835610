/*
 * Shows one user's three post lists in a ViewPager with tabs. Each page is a ZuopinFragment
 * created with the same userId and a different type code. The user id and the starting page come
 * from intent extras, and a user id of 0 falls back to the current user. The tabs use inflated
 * custom views: the selected tab gets larger bold text, and choosing a tab restyles every tab and
 * moves the pager. The public set…Num methods write a count into the matching tab's number label.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout
import kotlinx.android.synthetic.main.activity_select_type.*

class MyZuopinActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position = intent.getIntExtra("position", 0)
        userId = intent.getIntExtra("userId", 0)
        // 0 means "not supplied", which is also the default from newInstance, so the screen then
        // shows the logged-in user.
        if (userId == 0) {
            userId = mContext.getUserID()
        }
        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    fun setZuopinNum(num: Int) {
        // The tab is found by the fragment's index in mList, which matches the adapter's page
        // order. The chain of null checks makes the call do nothing if the tab or its custom view
        // is missing; a count of 5 shows as "(5)".
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mZuopinFragment))?.customView
                ?.findViewById<TypeFaceTextView>(R.id.tab_text_num)?.text = "(" + num + ")"
    }

    fun setZhuanfaNum(num: Int) {
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mZhuanfaFragment))?.customView
                ?.findViewById<TypeFaceTextView>(R.id.tab_text_num)?.text = "(" + num + ")"
    }

    fun setDianzanNum(num: Int) {
        findViewById<XTabLayout>(R.id.tab_layout).getTabAt(mList.indexOf(mDianzanFragment))?.customView
                ?.findViewById<TypeFaceTextView>(R.id.tab_text_num)?.text = "(" + num + ")"
    }

    // This is the starting page index; it drives both setCurrentItem and which tab is styled as
    // selected during setup.
    private var position = 0
    private var userId = 0
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mZuopinFragment: ZuopinFragment
    private lateinit var mZhuanfaFragment: ZuopinFragment
    private lateinit var mDianzanFragment: ZuopinFragment

    private lateinit var mAdapter: FragmentAdapter
    private fun initViewpager() {
        // The order the fragments are added to mList fixes their tab indices 0, 1 and 2, which the
        // set…Num methods rely on.
        mZuopinFragment = ZuopinFragment.newInstance(userId, 7)
        mZhuanfaFragment = ZuopinFragment.newInstance(userId, 8)
        mDianzanFragment = ZuopinFragment.newInstance(userId, 9)
        mList.add(mZuopinFragment)
        mList.add(mZhuanfaFragment)
        mList.add(mDianzanFragment)
        // With a limit equal to the page count (3), all three fragments stay created while the
        // user swipes between them.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        // The page is chosen without animation, before setupWithViewPager, so the tab layout
        // starts on the same page.
        viewpager.setCurrentItem(position, false)
        // The tabs are created from the adapter here, which is why getTabAt inside the loop below
        // can find them.
        tab_layout.setupWithViewPager(viewpager)
        for (i in 0 until mList.size) {
            val view = layoutInflater.inflate(R.layout.item_tab_userinfo, null)
            // A missing tab returns from the whole method, so the selection listener below would
            // not be registered either.
            val tab = tab_layout.getTabAt(i) ?: return
            // Only the starting tab is styled here (16sp, bold, selected). The other tabs keep the
            // inflated layout's default text until the first selection resets them to 14sp.
            if (i == position) {
                view.findViewById<TypeFaceTextView>(R.id.tab_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                view.findViewById<TypeFaceTextView>(R.id.tab_text).paint?.isFakeBoldText = true
                view.isSelected = true
            }
            when (i) {
                0 -> {
                    tab.customView = view
                    view.findViewById<TypeFaceTextView>(R.id.tab_text).text = "作品"
                }
                1 -> {
                    tab.customView = view
                    view.findViewById<TypeFaceTextView>(R.id.tab_text).text = "转发"
                }
                2 -> {
                    tab.customView = view
                    view.findViewById<TypeFaceTextView>(R.id.tab_text).text = "赞过"
                }
            }
        }
        tab_layout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {
            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {
            }

            // All tabs are first reset to 14sp and normal weight, then the chosen tab is made 16sp
            // and bold. This order leaves exactly one tab emphasized.
            override fun onTabSelected(tab: XTabLayout.Tab) {
                for (i in 0 until mList.size) {
                    val tabItem = tab_layout.getTabAt(i)
                    tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    tabItem?.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = false
                }
                tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
                tab.customView?.findViewById<TypeFaceTextView>(R.id.tab_text)?.paint?.isFakeBoldText = true
                viewpager.setCurrentItem(tab.position, true)
            }
        })
    }

    companion object {
        /**
         * With the defaults, the screen opens on the current user's first tab.
         */
        fun newInstance(mContext: Context, userId: Int = 0, position: Int = 0) {
            mContext.startActivity(Intent(mContext, MyZuopinActivity::class.java)
                    .putExtra("userId", userId).putExtra("position", position))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
