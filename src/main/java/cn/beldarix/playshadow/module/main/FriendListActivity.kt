/*
 * Hosts the friend list as the only page of a ViewPager and passes the ate text and the isAte flag
 * from its launch Intent on to FriendFragment. newInstance in the companion builds that Intent.
 * onCreate reads both extras before initView creates the fragment, so the fragment receives them
 * as its arguments.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_my_friendlist.*

class FriendListActivity : AppBaseActivity() {



    companion object {

        /**
         * Starts the activity itself. With the defaults, the list opens in browse mode with empty
         * ate text.
         */
        fun newInstance(mContext: Context,
                        isAte:Boolean = false,
                        ate:String = ""
        ) {
            mContext.startActivity(Intent(mContext, FriendListActivity::class.java)
                    .putExtra("ate",ate)
                    .putExtra("isAte",isAte)
            )
        }

    }

    private var ate = ""
    private var isAte = false

    private lateinit var mFriendFragment: FriendFragment
    private var mAdapter: FragmentAdapter? = null
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_friendlist
    }

    override fun getEmptyLayout(): View {

        return findViewById(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ate = intent.getStringExtra("ate")
        // Both extras must be read here, before initView, because initViewpager passes them into
        // the fragment.
        isAte = intent.getBooleanExtra("isAte",false)
        initView()
    }


    override fun initView() {

        biaoti_text.text = "好友列表"
        initData()
        initViewpager()

    }

    private fun initData() {

    }

    // The pager holds only this one fragment, and no titles are passed to the adapter.
    private fun initViewpager() {
        mFriendFragment = FriendFragment.newInstance(isAte,ate)
        mList.add(mFriendFragment)
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
