/*
 * Shows one category's products as a paged, two-column grid of image, name and price cards, and
 * opens a product's detail page when its card is tapped. A load starts in initData once the view
 * exists, in setCategoryId when the category changes, or in retry; pulling to load more asks for
 * the next page. Every path ends in requestData, the only code that fills mList; the adapter reads
 * that list by position. requestData then advances pageNum, turns load-more on or off and shows
 * the last-page footer. A categoryId of -1 means no category has been set, so nothing is
 * requested.
 */
package cn.beldarix.playshadow.module.main

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MxjpListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_recycler_srl.view.*

import rx.android.schedulers.AndroidSchedulers

class MxjpFragment:BaseFragment() {

    /**
     * Read from the arguments in onCreate; newInstance always stores 0 there.
     */
    private var type=0
    private var isFirstVisible=true
    /**
     * Set in initView before any item is bound; each grid cell is a square of half this width.
     */
    private var mWidth=0
    private var categoryId=-1
    /**
     * The adapter keeps this same list, so every change to it must be followed by a notify call on
     * mAdapter.
     */
    val mList:ArrayList<BaseDataBean> by lazy {
        ArrayList<BaseDataBean>()
    }
    lateinit var mAdapter:BaseRecyclerAdapter<BaseDataBean>
    /**
     * Next page to request on load-more; starts at 1 and becomes page+1 after each response with
     * data.
     */
    var pageNum=1
    var isLastPage=false

    companion object {
        fun newInstance(): MxjpFragment {
            val fragment = MxjpFragment()
            val b = Bundle()
            b.putInt("type", 0)
            fragment.arguments = b
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            type = arguments!!.getInt("type")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_srl
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser&&isFirstVisible) {
            isFirstVisible=false
        }

    }


    /**
     * initRootLayout runs before initData, so a category set through setCategoryId before the view
     * existed is requested here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }


    override fun initView(mView: View) {
        // Example: on a 1080px screen at density 3, dp2px(110f) is 330, so mWidth is 750 and each
        // cell is 375px square.
        mWidth=App.displayW- StringUtil.dp2px(110f)
        mAdapter= initRecyclerAdapter(mContext, mView.recycler_view,mList)
        mContext.initSrlRecycler(mView.srl, mView.recycler_view, false)
        mView.srl.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
            }
        })
        // A load-more asks for pageNum and appends to the list instead of replacing it.
        mView.srl.setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(it: RefreshLayout) {
                requestData(false)
            }
        })
    }

    private fun initData() {
        if (categoryId != -1) {
            showLoading()
            requestData(true)
        }
    }

    /**
     * A retry always reloads from page 1.
     */
    override fun retry() {
        super.retry()
        requestData(true)
    }

    /**
     * Setting the id it already has does nothing, so repeated calls cause no extra requests.
     */
    fun setCategoryId(categoryId:Int){
        if (this.categoryId!=categoryId){
            this.categoryId=categoryId
            // Before the view is built the category is kept; initData loads it then.
            if (!isInitRoot()) return
            // An empty list gets the full loading view; otherwise setLoading is used while the
            // current items stay on screen.
            if (mList.isEmpty()){
                showLoading()
            }else{
                setLoading(true)
            }
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){

        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()){

        }
    }


    private fun initRecyclerAdapter(baseActivity: BaseActivity,
                                    recyclerView: RecyclerView,
                                    list: ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        // Only ProductListBean items are bound; a holder for any other type is left as it was.
        val mAdapter=object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_mxjp_info, list)  {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(baseHolder: RecyclerView.ViewHolder, position: Int) {
                if (baseHolder is MainViewHolder) {
                    val bean = list[position]
                    if (bean is ShopMainInfoBean.ProductListBean){

                        val holder=baseHolder.itemView
                        val pad10=StringUtil.dp2px(10f)
                        val pad6=StringUtil.dp2px(6f)
                        val showWh=mWidth/2
                        viewSetLayoutParamsWh(
                                holder.findViewById<FrameLayout>(R.id.layout_mx_info),
                                showWh,showWh)
                        // Two-column grid: left and right items get different padding
                        if (position%2==0){
                            // The left column gets 10dp left and 6dp right padding, so the image
                            // is showWh minus 16dp; the right column only gets 10dp on the right.
                            // Example with showWh 375 and density 3: left image 375-30-18=327px
                            // wide, right image 375-30=345px.
                            holder.findViewById<FrameLayout>(R.id.layout_mx_info).setPadding(pad10, 0, pad6, 0)
                            viewSetLayoutParamsWh(holder.findViewById<ImageView>(R.id.img_mx_info), showWh-pad10-pad6,showWh)
                            if (!bean.url.isNullOrEmpty()){
                                // url may hold several comma-separated addresses; only the first
                                // is shown.
                                val urls=bean.url!!.split(",")
                                holder.findViewById<ImageView>(R.id.img_mx_info).setImageURLRound(
                                        urls[0],StringUtil.dp2px(6f),
                                        false,showWh-pad10-pad6,showWh)
                            }else{
                                // Clearing the Glide request and the drawable stops a recycled
                                // holder from showing the image of the item it held before.
                                Glide.with(App.instance()).clear(holder.findViewById<ImageView>(R.id.img_mx_info))
                                holder.findViewById<ImageView>(R.id.img_mx_info).setImageDrawable(null)
                            }
                        }else{
                            holder.findViewById<FrameLayout>(R.id.layout_mx_info).setPadding(0, 0, pad10, 0)
                            viewSetLayoutParamsWh(holder.findViewById<ImageView>(R.id.img_mx_info), showWh-pad10,showWh)
                            if (!bean.url.isNullOrEmpty()){
                                val urls=bean.url!!.split(",")
                                holder.findViewById<ImageView>(R.id.img_mx_info).setImageURLRound(
                                        urls[0],StringUtil.dp2px(6f),
                                        false,showWh-pad10,showWh)
                            }else{
                                Glide.with(App.instance()).clear(holder.findViewById<ImageView>(R.id.img_mx_info))
                                holder.findViewById<ImageView>(R.id.img_mx_info).setImageDrawable(null)
                            }
                        }
                        holder.findViewById<TypeFaceTextView>(R.id.name_text_mx_info).text=bean.name
                        // The price is shown after the currency prefix from getRMBTip.
                        holder.findViewById<TypeFaceTextView>(R.id.price_text_mx_info).text=StringUtil.getRMBTip()+bean.price

                    }
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Clicks look the item up by position in the same list the adapter binds from.
                val bean = list[position]
                if (bean is ShopMainInfoBean.ProductListBean){
                    ShopDetailActivity.newInstance(mContext as Context,bean.id)
                }
            }
        })
        // Two spans match the even/odd padding rule used when binding.
        val manager = GridLayoutManager(baseActivity as Context, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        // A change duration of 0 makes change notifications redraw items at once, with no
        // cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    private fun requestData(isFirst:Boolean) {
        // A first load always asks for page 1; a load-more asks for pageNum.
        val page=if (isFirst) 1 else pageNum
        // The category is captured at call time; next compares it with the current one and drops
        // the response if setCategoryId has changed it meanwhile.
        val requestCategoryId=categoryId
         mContext.addSub().add(HttpClient.create(this)
                 .mxjpShopList(page,categoryId)
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(object :HttpObserver<MxjpListInfoBean>(mContext,this@MxjpFragment){
                     override fun next(t: BaseResponse<MxjpListInfoBean>) {
                         if (requestCategoryId!=categoryId) return
                         showContentView()
                         setLoading(false)
                         if (t.data!=null){
                             // Example: a first load of page 1 sets pageNum to 2; the next
                             // load-more requests 2 and sets it to 3.
                             pageNum=page+1
                             isLastPage=t.data!!.isIsLastPage
                             mAdapter.setIsLastpage(isLastPage)
                             mAdapter.setPageNum(pageNum)
                             // Load-more is switched off once the server reports the last page.
                             mView.srl.setEnableLoadmore(!isLastPage)
                             mView.srl.finishLoadmore()
                             mView.srl.finishRefresh()
                             // Only a first-page load clears the list; it then uses
                             // notifyDataSetChanged, while an appended page notifies just the
                             // inserted range.
                             if (isFirst){
                                 mList.clear()
                             }
                             // Example: with 20 items already shown and 20 more arriving,
                             // notifyItemRangeInserted(20, 20) is called.
                             val startPos=mList.size
                             t.data!!.list?.let { mList.addAll(it) }
                             if (isFirst){
                                 mAdapter.notifyDataSetChanged()
                             }else if (t.data!!.list!=null){
                                 mAdapter.notifyItemRangeInserted(startPos, t.data!!.list!!.size)
                             }
                             // The no-data view is shown only when the list is still empty after
                             // adding this page.
                             if (mList.isEmpty()){
                                 setNoDataView()
                             }
                             // The mViewBottom footer appears only on the last page and is removed
                             // on every other response, so it never sits above more pages.
                             if (isLastPage){
                                 mView.recycler_view.addFooterView(mViewBottom)
                             }else{
                                 mView.recycler_view.removeFooterView(mViewBottom)
                             }
                         }else{
                             // A response without data still ends both indicators, so the spinners
                             // do not stay on.
                             mView.srl.finishLoadmore()
                             mView.srl.finishRefresh()
                         }
                     }
                     override fun error(errorInfo: String) {
                         super.error(errorInfo)
                         // Passing false ends both indicators as failed; pageNum is left
                         // unchanged, so the next load-more asks for the same page again.
                         mView.srl.finishLoadmore(false)
                         mView.srl.finishRefresh(false)
                     }
                 }))

    }


}
