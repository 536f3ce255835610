/*
 * Shows a paged, keyword-filtered list of topics and returns the user's choice through an EventBus
 * PublishEvent before closing the screen. Typing in the edit field stores the text as the
 * adapter's keyWord and reloads page 1 with it. The search button or the Done key instead sends
 * the text to addTopic and returns the created topic. Tapping a row returns that topic, and
 * no_add_topic returns an empty name with id 0. mList backs the adapter, and pageNum and
 * isLastPage drive load-more paging.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class SearchTopicActivity: AppBaseActivity() {
    private var mList: ArrayList<BaseDataBean> = arrayListOf()
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Next page for load-more, set to the requested page plus one after each response with data: a
     * refresh asks for page 1 and sets 2, then a load-more asks for 2 and sets 3.
     */
    private var pageNum = 1
    /**
     * Copied from the server response and used to switch load-more off once the last page has
     * arrived.
     */
    private var isLastPage = false

    companion object {
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext, SearchTopicActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_topic
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        mAdapter = initRecyclerAdapter(mContext, findViewById(R.id.recycler_view), mList)

        // Load-more starts off and is switched on only when a response reports more pages.
        findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
        initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl), findViewById(R.id.recycler_view), false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestTopicList(true)
        }
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestTopicList(false)
        }

        // Does not search: non-empty text is sent to create a topic, and empty text only hides the
        // keyboard.
        findViewById<ImageView>(R.id.search_img).setOnClickListener {
            AppUtil.hideInput(this)
            val str = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
            if (!TextUtils.isEmpty(str)){
                requestAddTopic(str)
            }
        }

        val editTextEmoji = findViewById<TypeFaceEditText>(R.id.search_person_edit)
        // At most 20 characters, together with the emoji filter from AppUtil; setFilters replaces
        // any filters already on the view.
        val editInputFilter = InputFilter.LengthFilter(20)
        editTextEmoji.setFilters(arrayOf(AppUtil.getInputFilterEmoji(), editInputFilter))

        // Same behaviour as the search button for the Done action; returning false leaves the
        // event unconsumed.
        findViewById<TypeFaceEditText>(R.id.search_person_edit)
                .setOnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        AppUtil.hideInput(this)
                        val str = findViewById<TypeFaceEditText>(R.id.search_person_edit).text.toString()
                        if (!TextUtils.isEmpty(str)){
                            requestAddTopic(str)
                        }
                    }
                    false
                }

        findViewById<TypeFaceEditText>(R.id.search_person_edit)
                .addTextChangedListener(object : TextWatcher {
                    // Every edit, clearing included, reloads page 1 with the new keyword; both
                    // branches differ only in passing "" for empty input.
                    override fun afterTextChanged(s: Editable) {
                        val input = s.toString()
                        if (TextUtils.isEmpty(input)){
                            mAdapter.setKeyWord("")
                            requestTopicList(true)
                        }else{
                            mAdapter.setKeyWord(input)
                            requestTopicList(true)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

        // Returns "no topic" as an empty name with id 0 and closes the screen.
        findViewById<TypeFaceTextView>(R.id.no_add_topic).setOnClickListener {
            postEvent("", 0)
        }

        initData()
    }

    private fun initRecyclerAdapter(baseActivity: BaseActivity,
                                    recyclerView: HeaderRecyclerView,
                                    list: ArrayList<BaseDataBean>)
            : BaseRecyclerAdapter<BaseDataBean> {

        // Binds rows from item_topic; entries that are not TopicListInfoBean.ItemsBean leave the
        // row unbound.
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_topic, list) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                val mHolder = holder as? MainViewHolder
                mHolder?.itemView?.let { view ->
                    val info = list[position] as? TopicListInfoBean.ItemsBean
                    info?.let {
                        // Built from the current adapter keyWord and the topic name, so rows
                        // reflect the active search term.
                        view.findViewById<TypeFaceTextView>(R.id.topic_name).text =
                                AppUtil.putStr(baseActivity, keyWord, it.name)

                        // A null videoNum is shown as "0".
                        view.findViewById<TypeFaceTextView>(R.id.vod_num).text =
                                getString(R.string.vod_num_format_topic, it.videoNum ?: "0")

                        // Row taps are handled here rather than by the adapter's item listener,
                        // whose handlers are empty.
                        view.findViewById<LinearLayout>(R.id.layout_topic).setOnClickListener {
                            postEvent(info.name, info.id)
                        }

                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

            override fun onItemLongClickListener(p: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(p, holder)
            }
        })

        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // Zero change duration makes changed rows update without the change animation.
        itemAnimator?.changeDuration = 0

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter

        return mAdapter
    }

    /**
     * Retry always reloads from page 1 with the current keyword.
     */
    override fun retry() {
        super.retry()
        requestTopicList(true)
    }

    /**
     * showLoading is cleared by showContentView once the first response arrives.
     */
    private fun initData() {
        showLoading()
        requestTopicList(true)
    }

    /**
     * isFirst requests page 1 and replaces mList; otherwise it requests pageNum and appends.
     * Refresh, retry and keyword edits pass true, and only load-more passes false.
     */
    private fun requestTopicList(isFirst: Boolean) {
        val page = if (isFirst) 1 else pageNum
        // The request subscription is added to the one returned by addSub on the activity context.
        val mSub = mContext.addSub()
        mSub.add(HttpClient.create(this).topicList(mAdapter.keyWord, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<TopicListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<TopicListInfoBean>) {
                        showContentView()
                        // With null data, only the refresh and load-more indicators stop; mList,
                        // pageNum and isLastPage keep their values.
                        t.data?.let {
                            pageNum = page + 1
                            isLastPage = it.isIsLastPage
                            findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                            if (isFirst) {
                                mList.clear()
                            }
                            // Size taken before addAll so the inserted range starts at the first
                            // new item: 20 existing plus 10 new notifies the range starting at 20
                            // with 10 items.
                            val indexOld = mList.size
                            it.list?.let { mList.addAll(it) }
                            if (isFirst) {
                                mAdapter.notifyDataSetChanged()
                            } else {
                                it.list?.let {
                                    mAdapter.notifyItemRangeInserted(indexOld, it.size)
                                }
                            }
                        } ?: run {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        // Indicators end as failed; pageNum is unchanged, so the next load-more
                        // asks for the same page again.
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
                    }

                })
        )
    }

    /**
     * Every selection path ends here: it posts a type 1 event carrying the topic, hides the
     * keyboard and finishes the activity.
     */
    fun postEvent(topicName: String, topicId: Int){
        val publishEvent = PublishEvent()
        publishEvent.type = 1
        publishEvent.topicId = topicId
        publishEvent.topicName = topicName
        EventBus.getDefault().post(publishEvent)
        AppUtil.hideInput(this)
        finish()
    }

    private fun requestAddTopic(content: String) {
        // setLoading(true) is set before the call and cleared in next.
        setLoading(true)
        val mSub = mContext.addSub()
        mSub.add(HttpClient.create(this).addTopic(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<TopicListInfoBean.ItemsBean>(mContext, this) {
                    override fun next(t: BaseResponse<TopicListInfoBean.ItemsBean>) {
                        setLoading(false)
                        // If the response has no topic, nothing is posted and the screen stays
                        // open.
                        t.data?.let {
                            postEvent(it.name, it.id)
                        }
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }

                }))
    }

}
