/*
 * Shows three tabs, for video, topic and music fragments, in a ViewPager linked to a TabLayout.
 * The screen opens on the tab index that newInstance passes in. onCreate reads that index before
 * initView, because initViewpager uses it to select the first page shown. The titles list and
 * mList are filled in the same order, and the adapter pairs them by index.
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
import kotlinx.android.synthetic.main.activity_select_type.*

/**
 *
 * 功能描述:  收藏
 */
class ShoucangActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mVodFragment: ZuopinFragment
    private lateinit var mTopicFragment: TopicFragment
    private lateinit var mMusicFragment: MusicFragment
    private var position = 0
    private val mList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()


    companion object {
        // position is a tab index: 0 is video, 1 is topic and 2 is music, following the order in
        // initViewpager.
        fun newInstance(mContext: Context, position: Int = 0) {
            val intent = Intent(mContext, ShoucangActivity::class.java)
            intent.putExtra("position", position)
            mContext.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_select_type
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        // Clearing both lists keeps the page count at three even if this runs again.
        mList.clear()
        titles.clear()
        titles.add("视频")
        titles.add("话题")
        titles.add("音乐")
        // The video page is built for the current user's id from mContext.getUserID(), with 11 as
        // its second argument.
        mVodFragment = ZuopinFragment.newInstance(mContext.getUserID(), 11)
        mTopicFragment = TopicFragment.newInstance()
        mMusicFragment = MusicFragment.newInstance()
        mList.add(mVodFragment)
        mList.add(mTopicFragment)
        mList.add(mMusicFragment)
        // A limit of 3 keeps all three tabs loaded while swiping between them.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList, titles)
        viewpager.adapter = mAdapter
        // Must run after the adapter is set so the index has pages to select; false jumps straight
        // there without animating, and ViewPager clamps an index past the last tab to the last
        // one.
        viewpager.setCurrentItem(position, false)
        // Linking the tabs after the adapter is set lets them take their labels from the adapter's
        // titles.
        tab_layout.setupWithViewPager(viewpager)
    }


    override fun onDestroy() {
        super.onDestroy()

    }
}
