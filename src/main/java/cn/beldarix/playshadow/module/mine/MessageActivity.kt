/*
 * Opens a screen whose view pager holds one CareFriendFragment, created with true and given to a
 * FragmentAdapter. An optional "position" extra, defaulting to 0, is read in onCreate. Layout
 * setup happens in initView, called from onCreate after the base class has run.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.CareFriendFragment

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : AppBaseActivity() {



    companion object {
        fun newInstance(mContext: Context, position: Int = 0){
            mContext.startActivity(Intent(mContext, MessageActivity::class.java)
                    .putExtra("position", position)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var position = 0



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays 0 when the caller uses the default argument or the extra is missing.
        position = intent.getIntExtra("position", 0)
        initView()
    }

    override fun initView() {
        initData()
        initViewpager()
    }

    private fun initData() {

    }

    private fun initViewpager() {
        mFragment = CareFriendFragment.newInstance(true)
        mList.add(mFragment)
        // The limit equals the number of fragments, so every page stays alive off screen. With one
        // fragment it is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
    }



    override fun onDestroy() {
        super.onDestroy()
    }
    // These fields are declared last but set up when the object is built, so mList already exists
    // when onCreate calls initViewpager.
    private val mList = arrayListOf<BaseFragment>()
    private lateinit var mFragment: CareFriendFragment
    private lateinit var mAdapter: FragmentAdapter
}
