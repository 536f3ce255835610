/*
 * Shows three fragment tabs in a view pager, with a grid of kinds from the server above them that
 * can be collapsed to its first eight entries or expanded to show all of them. Sticky record and
 * editor music events of type 1003 are re-posted with type 1006. A record event may also hand over
 * an AliyunSVideoRecordView, which onResume and onDestroy then switch on and off. onCreate runs
 * initView, which builds the tabs, wires the toggle and creates both grid adapters, and then
 * requests the kind list. The response fills both lists and measures both grids, so the toggle can
 * animate the container between the two heights.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.LinearInterpolator

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import com.aliyun.demo.effects.control.MusicBusEventEditor
import com.aliyun.demo.recorder.MusicBusEventRecord
import com.aliyun.demo.recorder.view.AliyunSVideoRecordView
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.github.florent37.viewanimator.ViewAnimator

import kotlinx.android.synthetic.main.activity_music.*
import kotlinx.android.synthetic.main.item_select.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class MusicActivity  : AppBaseActivity() {
    /**
     * Collapsed grid height, set only by the kind-list response; it stays 0 until then, so
     * toggling earlier animates to or from 0.
     */
    internal var hideHeight = 0
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mAdapterHide: BaseRecyclerAdapter<BaseDataBean>
    private lateinit var mAdapterReal: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Full grid height, measured in the same response as hideHeight and also 0 until it arrives.
     */
    internal var realHeight = 0
    /**
     * Set only from a type 1003 record event that carries a non-null view; null otherwise, which
     * makes onResume and onDestroy skip their work.
     */
    private var videoRecordView: AliyunSVideoRecordView? = null

    private val mList = ArrayList<BaseFragment>()
    private val mListTitle = ArrayList<String>()
    private val musicRemenFragment = MusicRemenFragment.newInstance()
    private val musicFufeiFragment = MusicRemenFragment.newInstance(0,false,true)
    private val musicShoucangFragment = MusicShoucangFragment.newInstance()
    /**
     * mListReal holds every kind and mListHide a copy of the first eight; both are handed to
     * adapters by reference, so the response clears and refills them in place rather than
     * reassigning them.
     */
    private var mListReal = ArrayList<BaseDataBean>()
    private var mListHide = ArrayList<BaseDataBean>()
    companion object {
        // Starts the activity instead of returning an instance.
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, MusicActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) // 这个标签不可以掉
    fun updateInfo(event: MusicBusEventRecord) {
        // Mutates the same event to 1006 and re-posts it as sticky, so later sticky subscribers
        // see 1006; every other type is ignored.
        when (event.type) {
            1003 -> {
                // An event without a view keeps the previously stored one.
                if (event.videoRecordView != null) {
                    videoRecordView = event.videoRecordView
                }
                event.type = 1006
                EventBus.getDefault().postSticky(event)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: FinishEvent) {
        // Any FinishEvent closes the screen; it is not sticky, so only events posted while
        // subscribed arrive.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) // 这个标签不可以掉
    fun updateInfo(event: MusicBusEventEditor) {
        when (event.type) {
            1003 -> {
                event.type = 1006
                EventBus.getDefault().postSticky(event)
            }
        }
    }

    /**
     * Carries no data; its type alone triggers finish.
     */
    class FinishEvent
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including return from SearchMusicActivity: marks the music view as
        // showing and applies an empty EffectBean to the recorder.
        if (videoRecordView != null) {
            videoRecordView?.mControlView?.setMusicSelViewShow(true)
            videoRecordView?.recorder?.applyMv(EffectBean())
            videoRecordView?.isMusicViewShowing=true
        }
    }

    override fun onDestroy() {
        //移除所有粘性事件
        EventBus.getDefault().removeAllStickyEvents()
        super.onDestroy()
        // Reverses the onResume flags and then calls restoreConflictEffect.
        if (videoRecordView != null) {
            videoRecordView?.mControlView?.setMusicSelViewShow(false)
            videoRecordView?.isMusicViewShowing=false
            videoRecordView?.restoreConflictEffect()
        }
    }
    override fun initView() {
        mListTitle.add("热门歌曲")
        mListTitle.add("付费歌曲")
        mListTitle.add("我的收藏")
        mList.add(musicRemenFragment)
        mList.add(musicFufeiFragment)
        mList.add(musicShoucangFragment)

        mAdapter = FragmentAdapter(supportFragmentManager, mList, mListTitle)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)


        search_music_text.setOnClickListener {//搜索音乐
            SearchMusicActivity.newInstance(mContext, 0, "",true)
        }

        hide_show_text.setOnClickListener {
            // isSelected is the expanded state. Expanding swaps to the full grid first and then
            // grows the container over 200 ms. Collapsing shrinks first and swaps grids only in
            // onStop, so the full grid stays visible while the container shrinks.
            hide_show_text.isSelected = !hide_show_text.isSelected
            if (hide_show_text.isSelected) {
                hide_show_text.text = "收起"
                recycler_view_real.visibility = View.VISIBLE
                recycler_view_hide.visibility = View.GONE
                ViewAnimator
                        .animate(recycler_view_layout)
                        .height(hideHeight,realHeight)
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
            } else {
                hide_show_text.text = "展开"
                ViewAnimator
                        .animate(recycler_view_layout)
                        .height(realHeight,hideHeight)
                        .onStop { recycler_view_hide.visibility = View.VISIBLE
                        recycler_view_real.visibility = View.GONE}
                        .interpolator(LinearInterpolator())
                        .duration(200)
                        .start()
            }
        }

        // Both adapters must exist before initData, because the response notifies them and
        // lateinit fields throw if they are read unset.
        mAdapterReal = initSelectRecyclerAdapter(recycler_view_real, mListReal)
        mAdapterHide = initSelectRecyclerAdapter(recycler_view_hide, mListHide)
        initData()
    }

    private fun initData() {
        requestKindList()
    }

    private fun initSelectRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter=object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_select, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    // Reads the list passed in, which is the same instance the adapter was built
                    // on.
                    val info = list[position]
                    if (info is KindInfoBean) {
                        holder.itemView.img_select.setCircleImageUrl(info.url)
                        holder.itemView.text_select.text = info.name
                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                if (info is KindInfoBean) {
                    // Opens search filtered by the kind's id and name; items that are not
                    // KindInfoBean do nothing on click.
                    SearchMusicActivity.newInstance(mContext, info.id, info.name)
                }
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        })
        // Four columns, so the eight collapsed items fill two rows.
        val gridLayoutManager = GridLayoutManager(mContext, 4)
        gridLayoutManager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            // A zero change duration makes notifyDataSetChanged redraw items without a change
            // animation.
            itemAnimator.changeDuration = 0
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    private fun requestKindList() {
        // The subscription is added to the context's subscription holder, and results are observed
        // on the main thread because the handler touches views.
        mContext.addSub().add(HttpClient.create(mContext).kindList(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<BaseDataBean>>(mContext, mContext) {
                    override fun next(t: BaseResponse<List<BaseDataBean>>) {
                        val data = t.data
                        if (data != null) {
                            val dataList = data as List<BaseDataBean>
                            mListHide.clear()
                            mListReal.clear()
                            mListReal.addAll(dataList)
                            // Example: 12 kinds give 12 entries in mListReal and entries 0 to 7 in
                            // mListHide. With 8 or fewer kinds, mListHide stays empty and the else
                            // branch applies.
                            if (mListReal.size > 8) {
                                for (i in 0..7) {
                                    mListHide.add(mListReal[i])
                                }
                            }
                            mAdapterReal.notifyDataSetChanged()
                            mAdapterHide.notifyDataSetChanged()
                            // Both adapters are notified before measuring. measure(0,0) passes
                            // unspecified specs, so the grids report their unconstrained content
                            // heights.
                            recycler_view_hide.measure(0,0)
                            hideHeight = recycler_view_hide.measuredHeight
                            recycler_view_real.measure(0,0)
                            realHeight = recycler_view_real.measuredHeight
                            LogUtil.show("=============="+hideHeight+"=============="+realHeight)
                            if(mListHide.size>0){
                                // With more than eight kinds, the container starts at the
                                // collapsed height, only the collapsed grid is visible and the
                                // toggle is shown.
                                viewSetLayoutParamsWh(recycler_view_layout,-1,hideHeight)
                                recycler_view_hide.visibility = View.VISIBLE
                                recycler_view_real.visibility = View.GONE
                                hide_show_text.visibility = View.VISIBLE
                            }else{
                                // With eight or fewer kinds, the container gets the full height
                                // and the toggle is hidden, because both grids would hold the same
                                // items.
                                viewSetLayoutParamsWh(recycler_view_layout,-1,realHeight)
                                hide_show_text.visibility = View.GONE
                                recycler_view_real.visibility = View.VISIBLE
                                recycler_view_hide.visibility = View.GONE
                            }
                        }
                    }
                }))
    }
}
