/*
 * Shows a paged, pull-to-refresh list of items fetched for one area, with an area bar that opens a
 * two-level area picker. The first request is made from onCreateView. Later requests come from the
 * refresh and load-more listeners and from a picker selection, and all of them go through
 * requestDongtai. Its observer fills or replaces mList, which the adapter reads directly. There
 * are two copies of the area bar: one pinned above the list and one added as the recycler header,
 * and the response handler decides which one is shown. The picker and the request share address,
 * the option positions and pageNum.
 */
package cn.beldarix.playshadow.module.main

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.DaoshiListInfoBean
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginRecycler
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.OptionData
import cn.beldarix.playshadow.widget.MingshiAreaTopLayout

import com.github.florent37.viewanimator.ViewAnimator
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rx.android.schedulers.AndroidSchedulers

class AreaMszdFragment : BaseFragment() {

    override fun getEmptyLayout(): View {
        // The refresh layout is the view handed to the base class as the empty layout; the !!
        // throws if this is called before the root view exists.
        return getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)!!
    }


    /**
     * Positions last chosen in the picker, handed back to initCityPickView so it reopens on the
     * same entries.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private lateinit var mOptionData: OptionData
    private var type = 0
    /**
     * Cleared the first time the fragment becomes visible after its view is initialised.
     */
    private var isFirstVisible = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            type = args.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Only acts once the root layout exists, since the !! below would otherwise throw on a
        // null view.
        if (isInitRoot()) {
            getMView()?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
            val isRefreshing = getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.isRefreshing
            // A refresh already in progress is left alone; only the scroll to the top happens
            // then.
            if (!isRefreshing!!) {
                // The max drag rate is lowered to 1 just for the autoRefresh(0) call and restored
                // to 2.5 afterwards for the user's own pulls.
                getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
                getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
                getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView()) {
            if (isVisibleToUser && isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        // Runs after initRootLayout, so the first request starts once the root view has been
        // created.
        initData()
        return getMView()
    }

    override fun initView(mView: View) {
        mOptionData = OptionData()
        // The area lists must be loaded here, because showChoose indexes areaList1 and areaList2
        // directly.
        mOptionData.getAreaList(getMContext())
        mViewTop = MingshiAreaTopLayout(getMContext())
        mViewTop2 = MingshiAreaTopLayout(getMContext())
        // The pinned bar starts visible and the header copy hidden; each response swaps them
        // depending on whether the list is empty.
        mViewTop.visibility = View.GONE
        mViewTop2.visibility = View.VISIBLE
        initViewTop(mViewTop)
        initViewTop(mViewTop2)
        mViewTop.setOnClickListener { showChoose() }
        mViewTop2.setOnClickListener { showChoose() }
        // Index 0 puts the pinned bar above the refresh layout inside root_layout, so it stays put
        // while the list scrolls.
        mView.findViewById<LinearLayout>(R.id.root_layout).addView(mViewTop2, 0)
        mAdapter = initRecyclerAdapter(getMContext(), mView.findViewById(R.id.recycler_view), mList)
        mAdapter.setItemHash(mAdapter.hashCode().toString())
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(mViewTop)
        getMContext().initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<HeaderRecyclerView>(R.id.recycler_view), false)

        // A pull-to-refresh reloads page 1 and replaces the list, while load-more appends the page
        // held in pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestDongtai(true)
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestDongtai(false)
        }
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))
        mView.findViewById<HeaderRecyclerView>(R.id.recycler_view).setBackgroundColor(mView.resources.getColor(R.color.gray_f8))

    }


    private fun initViewTop(mViewTop: View) {
        // Both bars start with the current address text, which is the default until something is
        // picked.
        mViewTop.findViewById<TypeFaceTextView>(R.id.text_area_top).text = address
    }

    private fun showChoose() {
        // The arrow on both bars turns 0→180 while the picker is open, and the dismiss listener
        // turns it back.
        ViewAnimator.animate(mViewTop.findViewById<ImageView>(R.id.img_tip_text)).rotation(0f, 180f).duration(300).interpolator(LinearInterpolator()).start()
        ViewAnimator.animate(mViewTop2.findViewById<ImageView>(R.id.img_tip_text)).rotation(0f, 180f).duration(300).interpolator(LinearInterpolator()).start()
        // The third-level list is null, so only two levels are offered. The lambda's option2
        // parameter shadows the field, which is why the field is written through this below.
        // Example: picking options1=2, option2=0 gives the text areaList1[2].name +
        // areaList2[2][0].name.
        val pickerView = AppUtil.initCityPickView(getMContext(), option1, option2, option3, mOptionData.areaList1, mOptionData.areaList2, null, OptionsPickerView.OnOptionsSelectListener { options1, option2, _, _, _ ->
            //返回的分别是三个级别的选中位置
            val tx = mOptionData.areaList1[options1].name + mOptionData.areaList2[options1][option2].name

            option1Id = mOptionData.areaList1[options1].id
            option2Id = mOptionData.areaList2[options1][option2].id
            // address is the value sent to daoShilist, so changing it is what makes the reload
            // below fetch the new area.
            address = tx
            mViewTop.findViewById<TypeFaceTextView>(R.id.text_area_top).text = tx
            mViewTop2.findViewById<TypeFaceTextView>(R.id.text_area_top).text = tx

            //返回的分别是三个级别的选中位置
            this.option1 = options1
            this.option2 = option2
            // A new area always restarts from page 1 and replaces the current rows.
            requestDongtai(true)
        })
        pickerView.setOnDismissListener { o ->
            ViewAnimator.animate(mViewTop.findViewById<ImageView>(R.id.img_tip_text)).rotation(180f, 0f).duration(300).interpolator(LinearInterpolator()).start()
            ViewAnimator.animate(mViewTop2.findViewById<ImageView>(R.id.img_tip_text)).rotation(180f, 0f).duration(300).interpolator(LinearInterpolator()).start()
        }
        pickerView.show()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun initData() {
        // The loading view is shown before the very first page is requested.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        requestDongtai(true)
    }

    /**
     * Default area, shown in both bars and sent with each request until the user picks another
     * one.
     */
    private var address = "安徽合肥"
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""

    /**
     * The next page for load-more to request; it is set to requestPage + 1 only after a response
     * that carries data.
     */
    private var pageNum = 1

    private lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    private val mList = ArrayList<BaseDataBean>()

    private fun requestDongtai(isFirst: Boolean, pageSize: Int = API.PAGE_SIZE) {
        // Example: after page 1 loads, pageNum is 2, so load-more asks for 2. A refresh always
        // asks for 1 and leaves pageNum alone until its response arrives.
        val requestPage = if (isFirst) 1 else pageNum
        getMContext().addSub().add(
                HttpClient
                        .create(this)
                        .daoShilist(requestPage, 0, address)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<DaoshiListInfoBean>(getMContext(), this) {
                            override fun next(t: BaseResponse<DaoshiListInfoBean>) {
                                if (mList.isEmpty()) {
                                    showLoading()
                                }
                                showContentView()
                                //更新列表
                                val dongtaiList = t.data
                                if (dongtaiList != null) {
                                    // pageNum moves only on a successful non-null response, so a
                                    // failed load-more retries the same page.
                                    pageNum = requestPage + 1
                                    isLastPage = dongtaiList.isIsLastPage
                                    mAdapter.isLastpage = isLastPage
                                    mAdapter.pageNum = pageNum
                                    // Load-more is turned off on the last page; the indicators are
                                    // finished whichever gesture started this request.
                                    getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadmore(!isLastPage)
                                    getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore()
                                    getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                                    if (isFirst) {
                                        // A first-page response replaces the rows instead of
                                        // adding to them.
                                        mList.clear()
                                    }
                                    // The old size marks where the new rows start. Example: with
                                    // 10 rows and 10 new ones, rows 10–19 are inserted and row 9
                                    // is rebound.
                                    val position = mList.size
                                    dongtaiList.list?.let { mList.addAll(it) }
                                    if (isFirst) {
                                        mAdapter.notifyDataSetChanged()
                                    } else {
                                        dongtaiList?.list?.let {
                                            mAdapter.notifyItemRangeInserted(position, it.size)
                                            // The previous last row loses its bottom margin.
                                            if (position > 0) mAdapter.notifyItemChanged(position - 1)
                                        }
                                    }
                                    // With no rows, the pinned bar and the no-data view show.
                                    // Otherwise the header copy is used, so the bar scrolls away
                                    // with the list.
                                    if (mList.isEmpty()) {
                                        mViewTop2.visibility = View.VISIBLE
                                        mViewTop.visibility = View.GONE
                                        setNoDataView()
                                    } else {
                                        mViewTop2.visibility = View.GONE
                                        mViewTop.visibility = View.VISIBLE
                                    }
                                    // The bottom footer is shown only when the server reports the
                                    // last page, and removed otherwise.
                                    if (isLastPage) {
                                        getMView()?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.addFooterView(getMViewBottom())
                                    }else{
                                        getMView()?.findViewById<HeaderRecyclerView>(R.id.recycler_view)?.removeFooterView(getMViewBottom())
                                    }
                                } else {
                                    // A response without data only stops the indicators; the list
                                    // and pageNum stay unchanged.
                                    getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore()
                                    getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                                }
                            }

                            override fun error(errorInfo: String) {
                                super.error(errorInfo)
                                // Passing false finishes both indicators as failed instead of
                                // successful.
                                getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadmore(false)
                                getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh(false)
                            }

                        })
        )
    }

    /**
     * The adapter reads the same list instance the request code changes, so rows only appear after
     * the notify calls in requestDongtai.
     */
    private fun initRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {

        var adapter: BaseRecyclerAdapter<BaseDataBean>
        adapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mingshi, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    // Only ItemsBean entries are bound; any other entry keeps whatever the
                    // recycled holder showed before.
                    if (info is DaoshiListInfoBean.ItemsBean) {
                        val view = holder.itemView
                        val dp12 = StringUtil.dp2px(12f)
                        // Only the final row gets a 12dp bottom margin, and every other row gets
                        // 0.
                        if (position == list.size - 1) {
                            view.findViewById<LinearLayout>(R.id.layout_guanzhu).viewSetLayoutParamsMarginRecycler(dp12, dp12, dp12, dp12)
                        } else {
                            view.findViewById<LinearLayout>(R.id.layout_guanzhu).viewSetLayoutParamsMarginRecycler(dp12, dp12, dp12, 0)
                        }
                        view.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = AppUtil.putStr(baseActivity, keyWord, info?.name)
                        view.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(info?.headUrl, StringUtil.dp2px(6f))
                        view.findViewById<TypeFaceTextView>(R.id.qianming_text_guanzhu).text = info?.intro
                    }
                }
            }
        }
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // A tap opens the detail screen for that row's id; other entry types ignore the
                // tap.
                val info = list[position]
                if (info is DaoshiListInfoBean.ItemsBean) {
                    MingshiDetailActivity.newInstance(baseActivity, info.id)
                }
            }
        }
        val linearLayoutManager = LinearLayoutManager(baseActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration makes the notifyItemChanged rebind of the old last row happen
        // without a fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private lateinit var mViewTop: View
    private lateinit var mViewTop2: View
    /**
     * Copied from the latest response that carried data, and it controls load-more and the footer.
     */
    private var isLastPage = false

    companion object {
        /**
         * Always stores type 0 in the arguments, and onCreate reads it back into type.
         */
        fun newInstance(): AreaMszdFragment {
            val fragment = AreaMszdFragment()
            val args = Bundle()
            args.putInt("type", 0)
            fragment.arguments = args
            return fragment
        }
    }
}
