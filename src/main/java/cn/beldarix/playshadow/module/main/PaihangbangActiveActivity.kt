/*
 * Opens a ranking screen for one action: newInstance starts it with an "actionId" extra, and
 * onCreate reads that extra before building the view. initView sets the title, then fills the
 * ViewPager with one HuodongBangFragment created for that id. The pager's adapter holds the same
 * fragment list that initViewpager builds.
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

import kotlinx.android.synthetic.main.activity_paishangbang_active.*

class PaihangbangActiveActivity:AppBaseActivity() {
    // Stays 0 when the intent carries no "actionId" extra, because the current value is passed as
    // the default.
    private var actionId=0
    private lateinit var mAdapter:FragmentAdapter
    private val mList:ArrayList<BaseFragment> by lazy {
        ArrayList<BaseFragment>()
    }

    companion object {
        fun newInstance(mContext: Context, actionId: Int){
            mContext.startActivity(
                    Intent(mContext,PaihangbangActiveActivity::class.java)
                            .putExtra("actionId",actionId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_paishangbang_active
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionId=intent.getIntExtra("actionId",actionId)
        initView()
    }


    override fun initView() {
        // The title text is fixed, whatever the action.
        biaoti_text.text="排行榜"
        initData()
        initViewpager()
    }

    private fun initData() {


    }

    private fun initViewpager() {
        // The list is cleared first, so calling this again does not add a second fragment.
        mList.clear()
        mList.add(HuodongBangFragment.newInstance(actionId))
        // The offscreen limit equals the number of fragments, so every page is kept alive rather
        // than recreated.
        viewpager.offscreenPageLimit=mList.size
        mAdapter= FragmentAdapter(supportFragmentManager,mList)
        viewpager.adapter=mAdapter
    }


    override fun onDestroy() {
        super.onDestroy()
    }

}
