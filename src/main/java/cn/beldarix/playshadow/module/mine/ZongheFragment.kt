/*
 * Shows combined search results as four vertical lists (people, topics, music and videos), all
 * stacked inside one nested scroll view under a pull-to-refresh layout. initView builds one
 * adapter for each list over the fragment's own ArrayLists and tags each adapter with its hashCode
 * string. getEvent later matches that string against an EventBus message's eventType, so it knows
 * which list a row update belongs to. requestDongtai sends a searchAll request with the current
 * keyword and page and hands the result to RequestDongtaiSubscriber on the main thread. The
 * lateinit adapters must be assigned in initView before requestDongtai or getEvent runs, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
package cn.beldarix.playshadow.module.mine

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.OperateEvent
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.playshadow.R

import kotlinx.android.synthetic.main.fragment_search_zonghe.view.*

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class ZongheFragment : BaseFragment() {

    private var isLastPage: Boolean = false


    /**
     * The hashCode string of each adapter is also the routing key for EventBus messages, so
     * replacing an adapter instance changes which events reach its list.
     */
    lateinit var mAdapterPerson: BaseRecyclerAdapter<BaseDataBean>
    lateinit var mAdapterTopic: BaseRecyclerAdapter<BaseDataBean>
    lateinit var mAdapterVod: BaseRecyclerAdapter<BaseDataBean>
    lateinit var mAdapterMusic: BaseRecyclerAdapter<BaseDataBean>


    private var type: Int = 0//综合搜索，不用传

    /**
     * Cleared the first time the fragment becomes visible after its view exists, so that branch in
     * setUserVisibleHint runs at most once per instance.
     */
    private var isFirstVisible = true

    companion object {
        fun newInstance(): ZongheFragment {

            val args = Bundle()
            // onCreate reads this key back; without arguments, type keeps its default of 0.
            args.putInt("type", 0)

            val fragment = ZongheFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun getEmptyLayout(): View {
        // The refresh layout is the view the base class treats as the empty/loading target.
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_zonghe
    }


    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can arrive before the view is built, so isInitView() guards the
        // first-visible branch.
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // super runs first, then the root layout and data setup, and the returned mView is the
        // view the system attaches.
        initRootLayout()
        initData()
        return mView
    }


    /**
     * Delivered on the main thread, so adapter notifications here are allowed. Each branch
     * evaluates an adapter's hashCode, so the adapters read here must already be set by initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(eventMessage: EventMessage<OperateEvent>) {
        when (eventMessage.eventType) {
            mAdapterPerson.hashCode().toString() -> {
                val event = eventMessage.eventData
                val position = event.position
                // Skips stale positions past the end of the list; with 3 people, only positions 0
                // to 2 are updated.
                if (position <= mListPerson.size - 1) {
                    val info = mListPerson[position]
                    if (info is PersonInfoBean) {
                        // Only operateType 2 (follow state) changes a person; any other type still
                        // redraws the row below.
                        when (event.operateType) {
                            2 -> {
                                info.isCare = event.isCare
                            }
                        }
                        mAdapterPerson.notifyItemChanged(position)
                    }

                }
            }

            mAdapterVod.hashCode().toString() -> {
                val event = eventMessage.eventData
                val position = event.position
                if (position <= mListVod.size - 1) {
                    val info = mListVod[position]
                    if (info is VideoInfoBean) {
                        // Operate types map to fields: 1 praise flag and count, 2 follow, 3
                        // collect, 4 comment count, 5 reward count taken from giftNum.
                        when (event.operateType) {
                            1 -> {
                                info.isPraise = event.isPraise
                                info.praiseNum = event.praiseNum
                            }
                            2 -> {
                                info.isCare = event.isCare
                            }
                            3 -> {
                                info.isCollect = event.isCollect
                            }
                            4 -> {
                                info.commentNum = event.commentNum
                            }
                            5 -> {
                                info.giveRewardNum = event.giftNum
                            }
                        }
                        mAdapterVod.notifyItemChanged(position)
                    }

                }
            }

            mAdapterMusic.hashCode().toString() -> {
            }

            mAdapterTopic.hashCode().toString() -> {
            }

        }
    }


    override fun initView(mView: View) {

        // With nested scrolling off, the outer nest_scroll_view does all the scrolling and the
        // four lists scroll as one page.
        mView.recycler_view_person.isNestedScrollingEnabled = false
        mView.recycler_view_topic.isNestedScrollingEnabled = false
        mView.recycler_view_music.isNestedScrollingEnabled = false
        mView.recycler_view_vod.isNestedScrollingEnabled = false

        mAdapterPerson = initRecyclerPersonAdapter(mContext, mView.recycler_view_person, mListPerson)
        // This same string appears as eventType in getEvent, which is how an item action finds its
        // way back to this list.
        mAdapterPerson.setItemHash(mAdapterPerson.hashCode().toString())
        mAdapterTopic = initRecyclerTopicAdapter(mContext, mView.recycler_view_topic, mListTopic)
        mAdapterTopic.setItemHash(mAdapterTopic.hashCode().toString())
        mAdapterMusic = initRecyclerMusicAdapter(mContext, mView.recycler_view_music, mListMusic)
        mAdapterMusic.setItemHash(mAdapterMusic.hashCode().toString())
        mAdapterVod = initVodMainRecyclerAdapter(mContext, mView.recycler_view_vod, mListVod)
        mAdapterVod.setItemHash(mAdapterVod.hashCode().toString())


        mContext.initSrlNestScroll(mView.srl, mView.nest_scroll_view, false, false)

        // A pull-down refresh resets pageNum to 1; load-more passes false, so the current pageNum
        // is kept.
        mView.srl.setOnRefreshListener {
            requestDongtai(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestDongtai(false)
        }

    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    override fun requestSearchData() {
        // The full loading view is shown only while all four lists are empty; otherwise the
        // refresh indicator is used, and only when the user can see the fragment.
        if (mListPerson.isEmpty() && mListTopic.isEmpty() && mListMusic.isEmpty() && mListVod.isEmpty()) {
            showLoading()
        } else {
            if (isUserVisible()) setLoading(true)
        }

        requestDongtai(true)
    }


    /**
     * Reset to 1 on every first-page request in requestDongtai.
     */
    var pageNum = 1

    /**
     * The adapters hold these same list objects, so changes to them followed by a notify call show
     * up directly in the rows.
     */
    internal val mListPerson = arrayListOf<BaseDataBean>()
    internal val mListTopic = arrayListOf<BaseDataBean>()
    internal val mListVod = arrayListOf<BaseDataBean>()
    internal val mListMusic = arrayListOf<BaseDataBean>()


    private fun requestDongtai(isFirst: Boolean) {

        // Each adapter receives the keyword before the request, so rows bound from the new results
        // use the current search term.
        mAdapterPerson.keyWord = keyWord
        mAdapterVod.keyWord = keyWord
        mAdapterTopic.keyWord = keyWord
        mAdapterMusic.keyWord = keyWord

        if (isFirst) pageNum = 1
        // The subscription is added to the activity's collection and results are observed on the
        // main thread, so the subscriber can touch views.
        mContext.addSub().add(HttpClient.create(this).searchAll(keyWord, pageNum, 0, 3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RequestDongtaiSubscriber(this, mContext, this)))
    }


    private fun initRecyclerPersonAdapter(baseActivity: BaseActivity,
                                          recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // holder lets the adapter and its listener reach the adapter once it is created
        val mAdapter = Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>()

        // The holder is passed in while still empty and filled only after the constructor returns,
        // so the adapter and listener must read element only after construction. The list is
        // passed twice because the constructor takes it in two parameters.
        mAdapter.element = PersonRecyclerAdapter(this, list, baseActivity, mAdapter, R.layout.item_add_friend, list)
        mAdapter.element.setOnItemClickListener(PersonItemClickListener(list, baseActivity, mAdapter))


        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // With a zero change duration, notifyItemChanged from getEvent redraws a row without the
        // default cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter.element
        return mAdapter.element
    }

    private fun initRecyclerTopicAdapter(baseActivity: BaseActivity,
                                         recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {


        val mAdapter = Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>()
        mAdapter.element = TopicRecyclerAdapter(this, list, baseActivity, mAdapter, R.layout.item_topic, list)
        // Unlike the person and video lists, the topic listener gets only the list and activity,
        // not the adapter holder.
        mAdapter.element.setOnItemClickListener(TopicItemClickListener(list, baseActivity))
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter.element
        return mAdapter.element
    }

    private fun initRecyclerMusicAdapter(baseActivity: BaseActivity,
                                         recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {


        val mAdapter = Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>()
        mAdapter.element = MusicRecyclerAdapter(this, list, baseActivity, mAdapter, R.layout.item_music_search, list)
        // Same wiring as topics: the music listener receives the list and activity but no holder.
        mAdapter.element.setOnItemClickListener(MusicItemClickListener(list, baseActivity))

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter.element
        return mAdapter.element
    }

    private fun initVodMainRecyclerAdapter(baseActivity: BaseActivity,
                                           recyclerView: RecyclerView,
                                           list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {

        // Adds 12dp of top padding; with clipToPadding off, rows can still scroll through that
        // padded area.
        recyclerView.setPadding(0, StringUtil.dp2px(12F), 0, 0)
        recyclerView.clipToPadding = false

        val mAdapter = Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>()
        // This adapter is built without the fragment reference that the other three adapters
        // receive.
        mAdapter.element = VodMainRecyclerAdapter(list, baseActivity, mAdapter, R.layout.item_vod_main2, list)
        // The video listener receives the holder, so it can reach the adapter it is attached to.
        mAdapter.element.setOnItemClickListener(VodMainItemClickListener(baseActivity, list, mAdapter))

        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter.element
        return mAdapter.element
    }


}
