/*
 * Shows goods management in a four-tab pager whose first tab comes from the launching intent, and
 * adds a button that opens the upload screen. onCreate reads "position" before initView because
 * initViewpager uses it to pick the starting page. Every page is a GoodManagerKindFragment. The
 * first two are built with isShowTab true and the last two with false.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.widget.xtablayout.XTabLayout

/**
 *功能：商品管理 - 明星精品 影棚租赁 发现好物 热门推荐
 */
class GoodManagerActivity :AppBaseActivity(){

    /**
     * Starting tab index. Values past the last tab land on the fourth page because ViewPager
     * clamps them.
     */
    private var position=0
    override fun getEmptyLayout(): View {
        // The cast requires root_layout here to be a LinearLayout.
        var layout:LinearLayout=findViewById(R.id.root_layout)
        return layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_goods_manager
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        position=intent.getIntExtra("position",0)
        initView()
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.add_good).setOnClickListener {
            // The upload screen opens only when FastClickUtil.isFastClick() returns false.
            if (!FastClickUtil.isFastClick())
                UploadGoodManagerActivity.newInstance(mContext)
        }

        initData()
        initViewpager()
    }

    private fun initData() {

    }
    private var mAdapter: FragmentAdapter?=null
    private val mList=ArrayList<BaseFragment>()
    private val titles=ArrayList<String>()
    private fun initViewpager(){
        // Clearing keeps titles and pages in step if the pager is rebuilt.
        mList.clear()
        titles.clear()
        titles.add("明星精品")
        titles.add("影棚租赁")
        titles.add("发现好物")
        titles.add("热门推荐")
        // The pages differ only in the isShowTab flag. So position 2 opens a page that shows just
        // the first kind and hides its own tab strip.
        var mFragment=GoodManagerKindFragment.newInstance(true)
        mList.add(mFragment)
        mFragment=GoodManagerKindFragment.newInstance(true)
        mList.add(mFragment)
        mFragment=GoodManagerKindFragment.newInstance(false)
        mList.add(mFragment)
        mFragment=GoodManagerKindFragment.newInstance(false)
        mList.add(mFragment)
        val mViewpager=findViewById<ViewPager>(R.id.viewpager)
        // A limit of 4 keeps all pages alive across tab switches.
        mViewpager.offscreenPageLimit=mList.size
        mAdapter= FragmentAdapter(supportFragmentManager,mList,titles)
        mViewpager.adapter=mAdapter
        mViewpager.setCurrentItem(position,false)
        findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mViewpager)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    companion object {
        /**
         * Launches the screen. The default position 0 opens the first tab.
         */
        fun newInstance(mContext: Context,position: Int=0){
            mContext.startActivity(Intent(mContext,GoodManagerActivity::class.java).putExtra("position",position))
        }
    }
}
