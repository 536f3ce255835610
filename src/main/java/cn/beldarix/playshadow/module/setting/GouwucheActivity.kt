/*
 * Shows a cart screen: shop groups loaded page by page from carList into mList, each holding its
 * item beans, with shop and item checkboxes, a select-all toggle, quantity steppers, a running
 * total, checkout and batch deletion. Selection state lives in three places that the handlers keep
 * in step by hand: the isSelect and isSelectShop flags on the beans, the mListId list of selected
 * item beans, and the selected state and text of the bottom-bar views. The manage button switches
 * between a buy mode and a delete mode. Each switch, refresh or successful delete clears every
 * selection. Each total is recomputed from mListId as the sum of price times num, formatted with
 * two decimals.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.CarListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.main.ShopDetailActivity
import cn.beldarix.playshadow.module.main.ShopRealDetailActivity
import cn.beldarix.playshadow.module.mine.DingdanSureActivity
import cn.beldarix.playshadow.widget.GouwucheLayout
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_gouwuche.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

class GouwucheActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId() = R.layout.activity_gouwuche
    /**
     * True while the screen is in delete mode, with the delete button shown and the buy bar
     * hidden; the manage button flips it and a successful delete clears it.
     */
    private var isShowDelete: Boolean=false
    lateinit var mAdapter: BaseRecyclerAdapter<BaseDataBean>
    /**
     * Selected item beans, appended as they are ticked. They are the same objects held in the
     * shops' shoppingCartList, so changing num on a row changes the total computed from here. The
     * list is passed to the order-confirmation screen as is.
     */
    val mListId=ArrayList<ShopMainInfoBean.ProductListBean>()
    /**
     * Adapter backing list. Every loop draws or counts only CarListInfoBean.ItemsBean entries and
     * skips other BaseDataBean types.
     */
    val mList=ArrayList<BaseDataBean>()
    /**
     * Page to request on the next load-more; requestDongtai advances it only when data arrives.
     */
    var pageNum=1
    /**
     * Mirrors the server's last-page flag and drives load-more enabling and the bottom footer.
     */
    var isLastPage=false

    override fun initView() {
        biaoti_text.text="购物车"
        fabiao_text.text="管理"
        // The manage button does nothing while the cart is empty. Otherwise it flips between buy
        // mode (resetCar) and delete mode (resetDelete), and both paths drop any current
        // selection.
        fabiao_text.setOnClickListener {
            if (mList.size!=0) {
                if (isShowDelete) {
                    isShowDelete = false
                    resetCar()
                } else {
                    isShowDelete = true
                    resetDelete()
                }
            }
        }
        //删除
        delete_text.setOnClickListener {
            // delete_text's selected state doubles as "something is ticked": each selection
            // handler sets it true while mListId is non-empty and false once it empties.
            if (delete_text.isSelected) {
                val fragment=AppTipDialogFragment.newInstance("确定删除已选择的购物车吗？")
                fragment.setOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                    override fun onConfirmClick() {
                        // Joins the selected cartIds with commas and no leading comma: cartIds 5,
                        // 9 and 12 give "5,9,12".
                        var ids = ""
                        for ( item in mListId) {
                            if (TextUtils.isEmpty(ids))
                                ids = ids + item.cartId
                            else {
                                ids = ids + "," + item.cartId
                            }

                        }
                        // Only confirming the dialog sends the delete request.
                        requestDeleteCar(ids)
                    }
                })
                fragment.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
            } else {
                showToast("请至少选择一个")
            }
        }
        //全选
        quanxuan_text.setOnClickListener {
            // When select-all is not yet ticked, it ticks every item of every shop and rebuilds
            // mListId. Otherwise it unticks everything and zeroes the total and count.
            if (!quanxuan_text.isSelected) {
                quanxuan_text.text = "全选"
                quanxuan_text.isSelected = true
                delete_text.isSelected = true
                // Cleared before the addAll loop so items ticked earlier are not listed twice.
                mListId.clear()
                for (shopItem in mList) {
                    if (shopItem is CarListInfoBean.ItemsBean) {
                        for (item in shopItem.shoppingCartList) {
                            item.isSelect = true
                        }
                        shopItem.isSelectShop=true
                        mListId.addAll(shopItem.shoppingCartList)
                    }
                }
                var money=0.0
                // Example: items at 12.5 × 2 and 3.0 × 1 give 28.0, shown as "28.00", and the
                // button shows the count 2.
                for (item in mListId) money+= item.price*item.num
                money_text_tip2.text=DecimalFormat("0.00").format(money)
                tijiaodingdan.text="购买（${mListId.size}）"
                mAdapter.notifyDataSetChanged()
            } else {
                quanxuan_text.text="全选"
                quanxuan_text.isSelected = false
                delete_text.isSelected = false
                mListId.clear()
                for (shopItem in mList) {
                    if (shopItem is CarListInfoBean.ItemsBean) {
                        for (item in shopItem.shoppingCartList) {
                            item.isSelect=false
                        }
                        shopItem.isSelectShop=false
                    }
                }
                mAdapter.notifyDataSetChanged()
                money_text_tip2.text="0.00"
                tijiaodingdan.text="购买"
            }
        }

        //提交订单
        tijiaodingdan.setOnClickListener {
            // Checkout needs at least one ticked item, and isLogin() gates the launch; the
            // selected beans go to DingdanSureActivity.
            if (mListId.isEmpty()) {
                showToast("请至少选择一个")
            } else {
                if (isLogin()){
                    DingdanSureActivity.newInstance(mContext,mListId)
                }
            }
        }
        // The adapter must exist before initData, because the first response calls
        // notifyDataSetChanged on mAdapter.
        mAdapter=initMainRecyclerAdapter(mContext,recycler_view,mList)
        initSrlRecycler(srl,recycler_view)
        // Pull-to-refresh reloads page 1 and replaces the list; load-more asks for pageNum and
        // appends.
        srl.setOnRefreshListener {
            requestDongtai(true)
        }
        srl.setOnLoadmoreListener {
            requestDongtai(false)
        }
        initData()

    }

    //重置
    private fun resetDelete() {
        money_text_tip2.text="0.00"
        tijiaodingdan.text="购买"
        goumai_layout.visibility= View.GONE
        delete_text.visibility=View.VISIBLE
        fabiao_text.text="完成"
        quanxuan_text.text="全选"
        quanxuan_text.isSelected = false
        delete_text.isSelected = false
        mListId.clear()
        for (shopItem in mList) {
            if (shopItem is CarListInfoBean.ItemsBean) {
                for (item in shopItem.shoppingCartList) {
                    item.isSelect = false
                }
                shopItem.isSelectShop=false
            }
        }
        mAdapter.notifyDataSetChanged()
    }
    //重置
    private fun resetCar(){
        money_text_tip2.text="0.00"
        tijiaodingdan.text="购买"
        goumai_layout.visibility= View.VISIBLE
        delete_text.visibility=View.GONE
        quanxuan_text.text="全选"
        quanxuan_text.isSelected = false
        delete_text.isSelected = false
        fabiao_text.text="管理"
        mListId.clear()
        for (shopItem in mList) {
            if (shopItem is CarListInfoBean.ItemsBean) {
                for (item in shopItem.shoppingCartList) {
                    item.isSelect = false
                }
                shopItem.isSelectShop=false
            }
        }
        mAdapter.notifyDataSetChanged()
    }


    /**
     * Event delivered through EventBus to make this screen reload its cart.
     */
    class RefreshCarEvent{
        var isPaySuccess=false
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()

    }

    /**
     * Runs on the main thread because it leads to view updates. It reloads page 1, which also
     * resets the selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshCarEvent) {
        requestDongtai(true)
    }

    private fun initData(){
        showLoading()
        requestDongtai(true)
    }



    override fun onResume() {
        super.onResume()

    }

    companion object {
        /**
         * Starts the screen with a plain intent carrying no extras.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext,GouwucheActivity::class.java))
        }
    }

    /**
     * After the base retry, reloads page 1.
     */
    override fun retry() {
        super.retry()
        requestDongtai(true)
    }
    /**
     * Loads one page of the cart. When isFirst is true it asks for page 1 and replaces mList;
     * otherwise it asks for pageNum and appends. The refresh and load-more spinners are stopped on
     * every outcome.
     */
    private fun requestDongtai(isFirst:Boolean){
        val page = if (isFirst) 1 else pageNum
        mContext.addSub().add(HttpClient.create(this).carList(page).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            HttpObserver<CarListInfoBean?>(mContext,this){
            override fun next(t: BaseResponse<CarListInfoBean?>) {
                showContentView()
                val listbean=t.data
                if (listbean!=null) {
                    // The page number only advances when data arrived, so the next load-more asks
                    // for the following page. A refresh asks for page 1.
                    pageNum = page + 1
                    isLastPage=listbean.isIsLastPage
                    // Load-more is switched off once the server reports the last page.
                    srl.setEnableLoadmore(!isLastPage)
                    srl.finishLoadmore()
                    srl.finishRefresh()
                    // A refresh replaces the list, so mList is cleared before the new shops are
                    // added.
                    if (isFirst) {
                        mList.clear()
                    }
                    // The size is captured before addAll so the inserted range starts at the first
                    // new row: with 10 shops present and 5 arriving, rows 10 to 14 are announced.
                    val position=mList.size
                    listbean.list?.let { mList.addAll(it) }
                    // After a refresh the old beans are gone, so mListId and the bottom bar are
                    // reset to match the new, unticked list.
                    if (isFirst) {
                        quanxuan_text.text="全选"
                        quanxuan_text.isSelected = false
                        delete_text.isSelected = false
                        money_text_tip2.text="0.00"
                        tijiaodingdan.text="购买"
                        mListId.clear()
                        mAdapter.notifyDataSetChanged()
                    } else {
                        if (listbean.list!=null) {
                            mAdapter.notifyItemRangeInserted(position,listbean.list.size)
                        }
                    }
                    // An empty cart shows the no-data view and hides the manage button and the
                    // bottom bar, so neither mode can be entered.
                    if (mList.isEmpty()) {
                        setNoDataView()
                        fabiao_text.visibility=View.GONE
                        delete_layout_parent.visibility=View.GONE
                    } else {
                        fabiao_text.visibility=View.VISIBLE
                        delete_layout_parent.visibility=View.VISIBLE
                    }
                    // The mViewBottom footer appears only on the last page and is removed
                    // otherwise, so it never sits above rows still to load.
                    if (isLastPage) {
                        recycler_view.addFooterView(mViewBottom)
                    } else {
                        recycler_view.removeFooterView(mViewBottom)
                    }
                } else {
                    // Null data leaves mList and pageNum unchanged and only stops the spinners.
                    srl.finishLoadmore()
                    srl.finishRefresh()
                }

            }

            override fun error(errorInfo: String) {
                super.error(errorInfo)
                // Passing false marks the refresh or load-more as failed. pageNum stays the same,
                // so the next load-more asks for the same page again.
                srl.finishLoadmore(false)
                srl.finishRefresh(false)
            }
        }))
    }

    //更新数量
    private fun updateCarNum(id:Int,num:Int){
        mContext.addSub().add(HttpClient.create(mContext).updateCar(id,num).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            HttpObserver<String?>(mContext,this){
            override fun next(t: BaseResponse<String?>) {
            }
        }))
    }
    //删除购物车
    fun requestDeleteCar(ids:String){
        setLoading(true, false)
        mContext.addSub().add(HttpClient.create(mContext).deleteCar(ids).observeOn(AndroidSchedulers.mainThread()).
        subscribe(object : HttpObserver<String?>(mContext,this){
            override fun next(t: BaseResponse<String?>) {
                setLoading(false)
                //重置
                quanxuan_text.text="全选"
                quanxuan_text.isSelected = false
                delete_text.isSelected = false
                // Leaves delete mode; resetCar below restores the buy bar.
                isShowDelete=false
                fabiao_text.text="管理"
                // mListId is cleared first, so the removal loop below decides from the isSelect
                // and isSelectShop flags only.
                mListId.clear()
                // Walks backward so removeAt never shifts an index still to visit. A shop whose
                // shop flag is set is dropped whole; otherwise only its ticked items are removed.
                for (pos in (mList.size-1) downTo 0) {
                    val shopItem=mList[pos]
                    if (shopItem is CarListInfoBean.ItemsBean) {
                        if (shopItem.isSelectShop) {
                            mList.removeAt(pos)
                        } else {
                            // Same backward walk inside one shop: with items [a, b, c] and a and c
                            // ticked, index 2 and then index 0 are removed, leaving [b].
                            var j =shopItem.shoppingCartList.size-1
                            while (j>=0) {
                                val item=shopItem.shoppingCartList[j]
                                if (item.isSelect) {
                                    shopItem.shoppingCartList.removeAt(j)                                }
                                j--
                            }
                        }
                    }
                }
                // Clears the remaining flags and restores buy mode before the list is redrawn.
                resetCar()
                mAdapter.notifyDataSetChanged()
                // When nothing is left, load-more is disabled and the empty view is shown, as in
                // requestDongtai.
                if (mList.size==0) {
                    isLastPage=true
                    srl.setEnableLoadmore(!isLastPage)
                    setNoDataView()
                    fabiao_text.visibility=View.GONE
                    delete_layout_parent.visibility=View.GONE
                } else {
                    fabiao_text.visibility=View.VISIBLE
                    delete_layout_parent.visibility=View.VISIBLE
                }
            }

            override fun error(errorInfo: String) {
                super.error(errorInfo)
            }
        }))
    }
    /**
     * Builds the adapter for shop rows. Each bind rebuilds the row's inner item list. A shop
     * checkbox click updates the flags, item checkboxes, mListId, total and bottom bar in one
     * pass.
     */
    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list:ArrayList<BaseDataBean>): BaseRecyclerAdapter<BaseDataBean> {
        val mAdapter = object : BaseRecyclerAdapter<BaseDataBean>(R.layout.item_gouwuche,list){
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info=list[position]
                    if (info is CarListInfoBean.ItemsBean) {
                        var format=DecimalFormat("0.00")
                        val view=holder.itemView
                        // Bound rows are recycled, so old item layouts are removed before a fresh
                        // GouwucheLayout is added for each item.
                        view.findViewById<LinearLayout>(R.id.gouwuche_parent_layout).removeAllViews()
                        for (gouwucheItem in info.shoppingCartList) {
                            val item=GouwucheLayout(baseActivity)
                            // The layout is stored on the bean so the shop checkbox handler can
                            // reach each item's checkbox directly, without rebinding the row.
                            gouwucheItem.gouwucheLayout=item
                            // Copies the shop's url, name and description onto each item bean, so
                            // the beans in mListId carry them wherever they are passed.
                            gouwucheItem.shopUrl=info.url
                            gouwucheItem.shopName=info.name
                            gouwucheItem.shopDescription=info.description
                            view.findViewById<LinearLayout>(R.id.gouwuche_parent_layout).addView(item)
                            initGouwuCheLayout(baseActivity,list,item,gouwucheItem,info,view)
                        }

                        // The shop checkbox is restored from isSelectShop, since the recycled view
                        // may still show another shop's state.
                        view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected=info.isSelectShop
                        // Unticking a shop unticks all its items and removes them from mListId.
                        // Ticking it ticks all its items and adds them.
                        view.findViewById<ImageButton>(R.id.select_tip_img_shop).setOnClickListener {
                            if (view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected) {
                                view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected=false
                                info.isSelectShop=false
                                for (item in info.shoppingCartList) {
                                    item.isSelect=false
                                    item.gouwucheLayout.findViewById<ImageButton>(R.id.select_tip_img).isSelected=false
                                }
                                mListId.removeAll(info.shoppingCartList)
                                // If other shops still have ticked items, only the total and count
                                // are recomputed and select-all is cleared; otherwise the bar goes
                                // back to zero.
                                if (!mListId.isEmpty()) {
                                    var money=0.0
                                    for (item in mListId) {
                                        money+= item.price*item.num
                                    }
                                    findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                                    findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
                                    quanxuan_text.text="全选"
                                    quanxuan_text.isSelected = false
                                } else {
                                    money_text_tip2.text="0.00"
                                    tijiaodingdan.text="购买"
                                    delete_text.isSelected = false
                                    quanxuan_text.text="全选"
                                    quanxuan_text.isSelected = false
                                }
                            } else {
                                view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected=true
                                info.isSelectShop=true
                                for (item in info.shoppingCartList) {
                                    item.isSelect=true
                                    item.gouwucheLayout.findViewById<ImageButton>(R.id.select_tip_img).isSelected=true

                                }
                                // items of this shop that were already selected must not be added twice
                                mListId.removeAll(info.shoppingCartList)
                                mListId.addAll(info.shoppingCartList)
                                var money=0.0
                                for (item in mListId) {
                                    money+= item.price*item.num
                                }
                                findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                                findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
                            }
                            // Select-all counts as ticked only when mListId holds every item of
                            // every shop: shops of 2 and 3 items give nowSize 5, so 5 selected
                            // ticks it and 4 does not.
                            if (mListId.size>0) {
                                delete_text.isSelected = true
                                var nowSize=0
                                for (shopItem in list) {
                                    if (shopItem is CarListInfoBean.ItemsBean) {
                                        for (item in shopItem.shoppingCartList) {
                                            nowSize++
                                        }
                                    }
                                }
                                if (mListId.size==nowSize) {
                                    quanxuan_text.text="全选"
                                    quanxuan_text.isSelected = true
                                } else {
                                    quanxuan_text.text="全选"
                                    quanxuan_text.isSelected = false
                                }
                            } else {
                                delete_text.isSelected = false
                                quanxuan_text.text="全选"
                                quanxuan_text.isSelected = false
                            }
                        }
                        view.findViewById<ImageView>(R.id.image_shop).setImageURLRound(info.url,StringUtil.dp2px(4f),false,StringUtil.dp2px(24f),StringUtil.dp2px(24f))
                        view.findViewById<TypeFaceTextView>(R.id.name_text_shop).text=info.name
                        // Tapping the shop name opens that shop's page by info.id; FastClickUtil
                        // drops rapid repeat taps.
                        view.findViewById<TypeFaceTextView>(R.id.name_text_shop).setOnClickListener {
                            if (!FastClickUtil.isFastClick()) {
                                //进入商家详情
                                ShopRealDetailActivity.newInstance(mContext,info.id)
                            }
                        }
                    }
                }
            }
        }
        val mLayoutManager=LinearLayoutManager(baseActivity)
        mLayoutManager.orientation=LinearLayoutManager.VERTICAL
        val itemAnimator=recyclerView.itemAnimator
        if (itemAnimator!=null) {
            itemAnimator.changeDuration=0 //设置删除刷新闪烁问题
        }
        recyclerView.layoutManager=mLayoutManager
        recyclerView.adapter=mAdapter
        return mAdapter
    }

    /**
     * Binds one item row inside a shop row: its checkbox, quantity steppers, price, name and
     * image. It uses info for the item, shopInfo for its shop and view for the enclosing shop row.
     */
    fun initGouwuCheLayout(baseActivity: BaseActivity,
                            list:ArrayList<BaseDataBean>,item: GouwucheLayout,info: ShopMainInfoBean.ProductListBean,shopInfo: CarListInfoBean.ItemsBean,view: View) {
        var format=DecimalFormat("0.00")
        // Checkbox and quantity are restored from the bean on every bind.
        item.findViewById<ImageButton>(R.id.select_tip_img).isSelected=info.isSelect
        item.findViewById<TypeFaceTextView>(R.id.num_text).text= "${info.num}"
        // Tapping the row opens the product's page by info.id, ignoring fast repeat taps.
        item.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ShopDetailActivity.newInstance(mContext,info.id)
            }
        }
        item.findViewById<ImageButton>(R.id.select_tip_img).setOnClickListener {
            // Ticking adds the bean to mListId and recomputes the total. The shop checkbox becomes
            // ticked only if every item of the shop is now ticked.
            if (!item.findViewById<ImageButton>(R.id.select_tip_img).isSelected) {
                item.findViewById<ImageButton>(R.id.select_tip_img).isSelected = true
                info.isSelect = true
                mListId.add(info)
                var money=0.0
                for (item in mListId) {
                    money+= item.price*item.num
                }
                shopInfo.isSelectShop=true
                // Stops at the first unticked item: with items [ticked, unticked, ticked] the shop
                // flag ends false.
                var j =0
                while (j<shopInfo.shoppingCartList.size) {
                    val item=shopInfo.shoppingCartList[j]
                    if (!item.isSelect) {
                        shopInfo.isSelectShop=false
                        break
                    }
                    j++
                }
                view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected=shopInfo.isSelectShop
                findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
            } else {
                // Unticking any item also unticks its shop, since the shop is then no longer fully
                // selected.
                view.findViewById<ImageButton>(R.id.select_tip_img_shop).isSelected=false
                shopInfo.isSelectShop=false
                item.findViewById<ImageButton>(R.id.select_tip_img).isSelected = false
                info.isSelect = false
                mListId.remove(info)
                if (!mListId.isEmpty()) {
                    var money=0.0
                    for (item in mListId) {
                        money+= item.price*item.num
                    }
                    findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                    findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
                    quanxuan_text.text="全选"
                    quanxuan_text.isSelected = false
                } else {
                    money_text_tip2.text="0.00"
                    tijiaodingdan.text="购买"
                    delete_text.isSelected = false
                    quanxuan_text.text="全选"
                    quanxuan_text.isSelected = false
                }
            }
            // Same bottom-bar rule as the shop checkbox: delete becomes available while anything
            // is ticked, and select-all is ticked only when every item is.
            if (mListId.size>0) {
                delete_text.isSelected = true
                var nowSize=0
                for (shopItem in list) {
                    if (shopItem is CarListInfoBean.ItemsBean) {
                        for (item in shopItem.shoppingCartList) {
                            nowSize++
                        }
                    }
                }
                if (mListId.size==nowSize) {
                    quanxuan_text.text="全选"
                    quanxuan_text.isSelected = true
                } else {
                    quanxuan_text.text="全选"
                    quanxuan_text.isSelected = false
                }
            } else {
                delete_text.isSelected = false
                quanxuan_text.text="全选"
                quanxuan_text.isSelected = false
            }
        }

        item.findViewById<TypeFaceTextView>(R.id.num_jian).setOnClickListener {
            // Quantity never goes below 1; at 1 the tap does nothing.
            if (info.num>1) {
                // The bean changes first, so the server request and the shown number both use the
                // new value. The total comes from mListId, so it only moves if this item is
                // ticked.
                info.num--
                updateCarNum(info.cartId,info.num)
                item.findViewById<TypeFaceTextView>(R.id.num_text).text= "${info.num}"
                // Totals are rewritten only while something is ticked; with nothing ticked the bar
                // already shows zero.
                if (!mListId.isEmpty()) {
                    var money=0.0
                    for (j in mListId) {
                        money+= j.price*j.num
                    }
                    findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                    findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
                }
            }
        }

        item.findViewById<TypeFaceTextView>(R.id.num_jia).setOnClickListener {
            // Quantity is capped at info.inventory; at the cap the tap does nothing.
            if (info.num<info.inventory) {
                // Same order as the decrement: the bean changes, then the server update is sent,
                // then the label and total follow. Example: a ticked item at price 4.5 going from
                // num 2 to 3 moves its share of the total from 9.00 to 13.50.
                info.num++
                updateCarNum(info.cartId,info.num)
                item.findViewById<TypeFaceTextView>(R.id.num_text).text= "${info.num}"
                if (!mListId.isEmpty()) {
                    var money=0.0
                    for (j in mListId) {
                        money+= j.price*j.num
                    }
                    findViewById<TypeFaceTextView>(R.id.money_text_tip2).text= format.format(money)
                    findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text= "购买（${mListId.size}）"
                }

            }
        }
        // Price text is prefixed by StringUtil.getRMBTip() and formatted to two decimals.
        item.findViewById<TypeFaceTextView>(R.id.money_text).text=StringUtil.getRMBTip()+format.format(info.price)
        item.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text= AppUtil.putStr(baseActivity,mAdapter.keyWord,info.name)
        val ss=info.url
        // url may hold several comma-separated images, and only the first is shown. Nothing is
        // loaded when url is null or empty.
        if (!ss.isNullOrEmpty()) {
            val listImg=ss.split(",")
            item.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(listImg[0],StringUtil.dp2px(6f))
        }
    }
}
