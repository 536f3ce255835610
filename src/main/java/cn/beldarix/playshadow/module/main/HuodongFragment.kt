/*
 * Shows a paged, pull-to-refresh list of activity items fetched with HttpClient.huodongList,
 * filtered by an activity kind and a status that the user picks from two option pickers. The list
 * is loaded from page 1 when the view is created and on retry, refresh or a new filter choice;
 * load-more asks for pageNum. Both refresh and load-more feed the same mList, which backs the
 * adapter. The two filter lists are fetched once and cached, each with a catch-all entry of id -1
 * at index 0; a pick stores that id as the filter and reloads from page 1.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.HuodongListInfoBean
import cn.beldarix.baseframe.appbean.KindInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.header.MaterialHeader

import kotlinx.android.synthetic.main.fragment_huodong.view.*

import rx.android.schedulers.AndroidSchedulers

class HuodongFragment : BaseFragment() {

    private var type = 0//类型
    private var isFirstVisible = true

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    companion object {
        fun newInstance(): HuodongFragment {
            val fragment = HuodongFragment()
            val bundle = Bundle()
            // The only argument is type 0, which onCreate reads back into type.
            bundle.putInt("type", 0)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, type keeps its default of 0.
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_huodong
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser && isFirstVisible) {
            isFirstVisible = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initData has to run after the root layout exists, because its request callback touches
        // mView.srl and the lateinit mAdapter, which initView assigns.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        //设置下拉刷新控件
        val header = MaterialHeader(mContext)
        header.setColorSchemeColors(mView.resources.getColor(R.color.main_color))
        mView.srl.setRefreshHeader(header)
        // The adapter keeps a reference to mList itself, so requestData only mutates mList and
        // then sends a notify call for the change to show.
        mAdapter = mContext.initRecylcerAdapter(mView.recycler_view, mList)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, true)//设置监听事件
        //下拉刷新 加载
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
        //活动选择
        mView.huodong_layout.setOnClickListener {
            requestHuodongList()
        }
        //状态选择
        mView.status_layout.setOnClickListener {
            requestStatusList()
        }

    }

    /**
     * Remembered picker indexes, so each picker reopens on the last choice; 0 is the catch-all
     * entry that each filter list is built with.
     */
    private var optionHuodong = 0
    private var optionStatus = 0
    private fun initData() {
        showLoading()//在请求数据之前显示加载布局
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
    }

    /**
     * Tapping the bottom tab scrolls to the top and, unless a refresh is already running, starts
     * one at once with the header drag rate lowered to 1.0 for that call and then set back to 2.5
     * for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        mView.recycler_view.smoothScrollToPosition(0)
        if (!mView.srl.isRefreshing) {
            mView.srl.setHeaderMaxDragRate(1.0f)
            // autoRefresh fires the refresh listener set in initView, which reloads page 1.
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Declared on BaseActivity so that this is the activity, used as the context for the layout
     * manager and the divider; the fragment itself is reached as this@HuodongFragment.
     */
    private fun BaseActivity.initRecylcerAdapter(recyclerView: RecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val adapter: BaseRecyclerAdapter<BaseDataBean> = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_huodong, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Only ItemsBean entries held by a MainViewHolder are bound; any other position is
                // left as inflated.
                val viewHolder: MainViewHolder? = if (holder is MainViewHolder) holder else return
                val info: BaseDataBean? = list[position]
                val view = holder!!.itemView
                if (info is HuodongListInfoBean.ItemsBean) {
                    val width = App.displayW
                    // The image fills the screen width at a 3:4 height ratio, e.g. a width of 1080
                    // gives a height of 810.
                    val height = width * 3 / 4
                    val imgView = view.findViewById<ImageView>(R.id.img_huodong)
                    imgView.viewSetLayoutParamsWh(width, height)
                    val url = info.url
                    if (!url.isNullOrEmpty()) {
                        //多张图片分割
                        val listImg = info.url.split(",")
                        val imgView = view.findViewById<ImageView>(R.id.img_huodong)
                        imgView.setImageURLRound(listImg[0], 0, false, width, height)
                    }
                    val titleView = view.findViewById<TypeFaceTextView>(R.id.title_text_huodong)
                    titleView.text = info.title
                    val startTimeStr = info.startTimeStr
                    // With no start time the item shows its formatted createTime; otherwise it
                    // shows the range as "start-end".
                    if (startTimeStr.isNullOrEmpty()) {
                        val timeView = view.findViewById<TypeFaceTextView>(R.id.time_text_huodong)
                        timeView.text = StringUtil.toTime(info.createTime)
                    } else {
                        val timeView = view.findViewById<TypeFaceTextView>(R.id.time_text_huodong)
                        timeView.text = "${info.startTimeStr}-${info.endTimeStr}"
                    }
                }
            }

        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Taps that FastClickUtil counts as too quick are dropped, so one item cannot open
                // its detail screen twice.
                if (FastClickUtil.isFastClick()) return
                val info: BaseDataBean? = list[position]
                when (info) {
                    is HuodongListInfoBean.ItemsBean -> {
                        HuodongDetailActivity.newInstance(this@HuodongFragment.mContext, info.title, info.id)
                    }
                }
            }

        })
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        //添加分割线
        val itemDecoration = LinearItemDecoration.Builder(this)
                .setShowLastLine(false)
                .setSpan(R.dimen.dp_05)
                .setRightPadding(R.dimen.dp_12)
                .setLeftPadding(R.dimen.dp_12)
                .setColorResource(R.color.gray_ee)
                .build()
        recyclerView.addItemDecoration(itemDecoration)
        // A change duration of 0 stops the default cross-fade when rows are rebound after a notify
        // call.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * isLastPage is copied into the adapter and decides whether load-more stays enabled and the
     * bottom footer is shown.
     */
    private var isLastPage = false
    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    val mList = ArrayList<BaseDataBean>()
    /**
     * The next page to ask for: after page n loads, this becomes n + 1.
     */
    var pageNum = 1//当前的页数

    /**
     * 读取数据
     *
     * @param isFirst 是否第一次读取数据
     */
    private fun requestData(isFirst: Boolean) {
        // The request always uses the current filters huodongType and huodogStatus, which start at
        // -1 until a picker choice is made.
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(
                HttpClient.create(this)
                        .huodongList(huodongType, huodogStatus, page)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<HuodongListInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<HuodongListInfoBean>) {
                                showContentView()//请求完成之后显示主体内容
                                val dataInfo = t.data
                                if (dataInfo != null) {
                                    // Set from the page just requested, not incremented: a refresh
                                    // of page 1 gives 2, a load-more of page 2 gives 3.
                                    pageNum = page + 1
                                    isLastPage = dataInfo.isIsLastPage
                                    mAdapter.setIsLastpage(isLastPage)
                                    mAdapter.setPageNum(pageNum)
                                    // On the last page load-more is switched off, so only a
                                    // refresh can fetch again.
                                    mView.srl.setEnableLoadmore(!isLastPage)
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                    if (isFirst) {
                                        // A first-page load replaces the list, while later pages
                                        // are appended to it.
                                        mList.clear()
                                    }
                                    // Taken after any clear and before the append, so the inserted
                                    // range starts at the new rows: with 20 rows and 10 new ones,
                                    // the notify covers positions 20 to 29.
                                    val positionStart = mList.size

                                    dataInfo.list?.let { mList.addAll(it) }
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        if (dataInfo.list != null) mAdapter.notifyItemRangeInserted(positionStart, dataInfo.list.size)
                                    }

                                    //更新界面
                                    if (mList.isEmpty()) {
                                        // An empty list after the update switches to the no-data
                                        // view.
                                        setNoDataView()
                                    }
                                    // The footer is shown only when the server marks the page as
                                    // the last one, and is removed again otherwise.
                                    if (isLastPage) {
                                        mView.recycler_view.addFooterView(mViewBottom)
                                    } else {
                                        mView.recycler_view.removeFooterView(mViewBottom)
                                    }

                                } else {
                                    // Without data only the spinners stop; mList, pageNum and
                                    // isLastPage are left as they were.
                                    mView.srl.finishLoadmore()
                                    mView.srl.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // Finishing with false ends both spinners in their failed state;
                                // pageNum is unchanged, so the next load-more asks for the same
                                // page again.
                                mView.srl.finishLoadmore(false)
                                mView.srl.finishRefresh(false)
                            }

                        }))
    }


    /**
     * -1 matches the id of the catch-all entry added to the kind list.
     */
    private var huodongType = -1//活动类型
    private val mListKindHuodong = ArrayList<KindInfoBean>()
    private val mListHuodong = ArrayList<String>()
    /**
     * Fetches the activity kinds on the first tap only and opens the picker when they arrive;
     * later taps reuse the cache. If the response has no data, the picker stays closed and the
     * cache stays empty, so the next tap fetches again.
     */
    private fun requestHuodongList() {
        if (mListKindHuodong.isEmpty()) {
            mContext.addSub().add(
                    HttpClient.create(this)
                            .kindList(10)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext, this) {
                                override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                                    val infoBeans = t.data
                                    if (infoBeans != null) {
                                        mListKindHuodong.clear()
                                        mListHuodong.clear()
                                        // A catch-all entry with id -1 is put first, so picking
                                        // index 0 clears the filter.
                                        val bean = KindInfoBean()
                                        bean.id = -1
                                        bean.name = "全部活动"
                                        mListKindHuodong.add(bean)
                                        mListKindHuodong.addAll(infoBeans)
                                        mListKindHuodong.forEach {

                                            // mListHuodong holds only the names, at the same index
                                            // as mListKindHuodong, which the picker callback
                                            // relies on.
                                            mListHuodong.add(it.name)
                                        }
                                        changeHuodong()
                                    }
                                }

                                override fun error(errorInfo: String) {
                                    super.error(errorInfo)
                                }
                            }))
        } else {
            changeHuodong()
        }
    }

    private fun changeHuodong() {
        // The picker returns a selected index, options1, which is used for both parallel lists:
        // the name goes into the label, the kind id becomes huodongType, and the list reloads from
        // page 1 with the new filter.
        val pickerView1 = AppUtil.initStringPickerView(mContext, optionHuodong, mListHuodong, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
            //添加选择之后的事件
            val sexStr = mListHuodong[options1]
            val id = mListKindHuodong[options1].id
            mView.huodong_text_tip.text = sexStr
            huodongType = id
            optionHuodong = options1
            requestData(true)
        })
        //显示动画效果
        ViewAnimator.animate(mView.huodong_img_tip)
                .rotation(0f, 180f)
                .duration(200)
                .interpolator(AccelerateDecelerateInterpolator())
                .start()
        pickerView1.setOnDismissListener {
            ViewAnimator.animate(mView.huodong_img_tip)
                    .rotation(180f, 0f)
                    .duration(200)
                    .interpolator(AccelerateDecelerateInterpolator())
                    .start()
        }
        pickerView1.show()
    }


    /**
     * -1 matches the id of the catch-all entry at the head of the status list.
     */
    private var huodogStatus = -1//活动状态
    private val mListKindStatus = ArrayList<KindInfoBean>()
    private val mListStatus = ArrayList<String>()
    /**
     * Works like requestHuodongList, but for the status kinds and their own caches and picker.
     */
    private fun requestStatusList() {
        if (mListKindStatus.isEmpty()) {
            mContext.addSub().add(
                    HttpClient.create(this)
                            .kindList(9)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<MutableList<KindInfoBean>>(mContext, this) {
                                override fun next(t: BaseResponse<MutableList<KindInfoBean>>) {
                                    val infoBeans = t.data
                                    if (infoBeans != null) {
                                        mListKindStatus.clear()
                                        mListStatus.clear()
                                        val bean = KindInfoBean()
                                        bean.id = -1
                                        // This catch-all entry with id -1 is placed at index 0 of
                                        // the status choices.
                                        bean.name = "所有状态"
                                        mListKindStatus.add(bean)
                                        mListKindStatus.addAll(infoBeans)
                                        mListKindStatus.forEach {

                                            mListStatus.add(it.name)
                                        }
                                        changeStatus()
                                    }
                                }

                                override fun error(errorInfo: String) {
                                    super.error(errorInfo)
                                }
                            }))
        } else {
            changeStatus()
        }
    }

    private fun changeStatus() {
        // Works like changeHuodong: the picked index sets the status label, huodogStatus and
        // optionStatus, then the list reloads from page 1.
        val pickerView1 = AppUtil.initStringPickerView(mContext, optionStatus, mListStatus, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, options4, v ->
            //添加选择之后的事件
            val sexStr = mListStatus[options1]
            val id = mListKindStatus[options1].id
            mView.status_text_tip.text = sexStr
            huodogStatus = id
            optionStatus = options1
            requestData(true)
        })
        //显示动画效果
        ViewAnimator.animate(mView.status_img_tip)
                .rotation(0f, 180f)
                .duration(200)
                .interpolator(AccelerateDecelerateInterpolator())
                .start()
        // The status arrow is turned back when the picker closes, either on a choice or on
        // dismissal.
        pickerView1.setOnDismissListener {
            ViewAnimator.animate(mView.status_img_tip)
                    .rotation(180f, 0f)
                    .duration(200)
                    .interpolator(AccelerateDecelerateInterpolator())
                    .start()
        }
        pickerView1.show()
    }

}
