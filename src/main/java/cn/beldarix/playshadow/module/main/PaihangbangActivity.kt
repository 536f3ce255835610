/*
 * Shows a ranking screen with swipeable pages, one RankBangFragment for each entry in the id and
 * name lists that newInstance packs into the launching Intent. onCreate reads the start position
 * and both lists back out and copies them into fields. It then calls initView, which pushes the
 * header below the status bar, sets up the immersion bar and builds the pager. initViewpager pairs
 * ids with names by index, so the name list must be at least as long as the id list. Each tab
 * shows its matching name, and the starting tab is marked selected.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_paishangbang.*

class PaihangbangActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    // Index of the page shown first. It comes from the "position" extra and defaults to 0.
    private var position: Int = 0
    private val mListRoundId = ArrayList<Int>()
    private val mListRoundName = ArrayList<String>()
    private val mList = ArrayList<BaseFragment>()

    companion object {
        // Starts the activity instead of returning an instance. The lists travel as Serializable
        // extras, which onCreate reads back under the same keys.
        fun newInstance(
            mContext: Context,
            listName:ArrayList<String>,
            listId:ArrayList<Int>,
            position:Int = 0
        ) {
            mContext.startActivity(Intent(mContext, PaihangbangActivity::class.java)
                .putExtra("position",position).putExtra("listName",listName).putExtra("listId",listId))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_paishangbang
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = intent.getIntExtra("position", 0)
        position = params
        // The cast fails if an extra is missing, so launch only through newInstance.
        val listId = intent.getSerializableExtra("listId") as ArrayList<Int>
        mListRoundId.addAll(listId)
        val listName = intent.getSerializableExtra("listName") as ArrayList<String>
        mListRoundName.addAll(listName)
        initView()
    }
    override fun initView(){
        // The status bar is made transparent and fitsSystemWindows is off, so on API 19 and above
        // the header gets a top margin equal to the bar height to keep it from drawing under the
        // bar. Below 19 the margin is 0.
        val statusHeight = if (android.os.Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(getMContext())
        } else 0
        var params : LinearLayout.LayoutParams = header_layout.layoutParams as LinearLayout.LayoutParams
        params.setMargins(0,statusHeight,0,0)
        header_layout.layoutParams = params
        getImmersionBar().transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).init()
        initData()
        initViewpager()
    }

    private fun initData() {
    }

    private fun initViewpager() {
        mList.clear()
        mListRoundId.forEachIndexed { index, i ->
            val newInstance = RankBangFragment.newInstance(i,mListRoundName.get(index))
            mList.add(newInstance)
        }
        // Keeps every page alive. With 4 ids the limit is 4, so swiping never recreates a
        // fragment.
        viewpager.offscreenPageLimit = mList.size
        val fragmentManager = supportFragmentManager
        mAdapter = FragmentAdapter(fragmentManager, mList)
        viewpager.adapter = mAdapter
        // Jumps without animation, so position 2 opens directly on the third page.
        viewpager.setCurrentItem(position,false)
        tab_layout.setupWithViewPager(viewpager)
        val size = mList.size
        for (i in 0 until size) {
            // setupWithViewPager has already made one tab per page, so tab i matches page i and
            // its name.
            val view = layoutInflater.inflate(R.layout.item_tab_rank, null)
            val tab = tab_layout!!.getTabAt(i) ?: break
            tab!!.setCustomView(view)
            val tv = view.findViewById<TypeFaceTextView>(R.id.tab_text)
            tv.text = mListRoundName.get(i)
            // Only the starting tab is marked here. Nothing in this class updates the selected
            // state later.
            if (position == i) {
                view.isSelected = true
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()

    }
}
