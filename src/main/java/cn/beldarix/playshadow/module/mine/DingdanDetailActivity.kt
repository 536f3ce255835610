/*
 * Shows one order, loaded by its id, and lets the user act on it according to its status. onCreate
 * reads the id, and initView, initData and requestData follow in that order. A successful load
 * passes through initViewData, which fills the views and wires the buttons. The action button's
 * text doubles as state: the status sets it, and clicks and address taps later read it back to
 * choose what happens. Two subscribed handlers take results from other screens: a picked address
 * is shown and sent to the server, and a payment success reloads the order.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.appbean.OrderDetailInfoBean
import cn.beldarix.baseframe.appbean.OrderListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.main.ShopRealDetailActivity
import cn.beldarix.playshadow.module.pay.PayDialogFragment
import cn.beldarix.playshadow.module.person.AddressListActivity
import cn.beldarix.playshadow.module.person.EventUpdateInfo
import cn.beldarix.playshadow.module.setting.GouwucheActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class DingdanDetailActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen rather than returning an instance; the id travels under the "orderId"
         * extra that onCreate reads back.
         */
        fun newInstance(mContext: Context, orderId: String) {
            mContext.startActivity(
                Intent(mContext, DingdanDetailActivity::class.java)
                    .putExtra("orderId", orderId)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dingdan_detail
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * Id of the address currently on screen; initViewData, the type 10 event and reguestAddrList
     * set it, and requestUpdateAddr sends it.
     */
    private var addressId = 0
    //本页打开了地址列表：选中的地址改到本订单
    private var isPickAddress = false
    /**
     * Empty until onCreate fills it; every request in this class passes it to the server.
     */
    private var orderId = ""
    /**
     * Only reguestAddrList fills this list, and only its first entry is ever shown.
     */
    private var mList = ArrayList<BaseDataBean>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: EventUpdateInfo) {
        when (event.type) {
            // Type 10 carries a new address. It refills the same views as initViewData and updates
            // addressId, but only when this screen is picking an address and the payload is an ItemsBean.
            10 -> {
                //地址变更
                val addressInfo = event.addressInfo
                // Only the address block's click listener sets isPickAddress, so address events
                // that arrive while this screen has not opened the list change nothing here.
                if (isPickAddress && addressInfo is AddressListInfoBean.ItemsBean) {
                    findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE
                    addressId = addressInfo.id
                    findViewById<TypeFaceTextView>(R.id.name_text).text = addressInfo.linkman
                    findViewById<TypeFaceTextView>(R.id.phone_text).text = addressInfo.mobile
                    findViewById<TypeFaceTextView>(R.id.address_text).text = addressInfo.province + addressInfo.address
                    if (isPickAddress) {
                        // Clearing the flag first means a later address event sends no second
                        // update until the user taps the address block again.
                        isPickAddress = false
                        requestUpdateAddr()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because the first request reads orderId.
        orderId = intent.getStringExtra("orderId")

        initView()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "订单详情"
        initData()
    }


    /**
     * Runs after every successful requestData. setOnClickListener replaces the earlier listener,
     * so a reload rebinds the buttons instead of stacking handlers.
     */
    private fun initViewData(
        orderInfo: OrderDetailInfoBean,
        addressInfo: AddressListInfoBean.ItemsBean,
        info: OrderListInfoBean.ItemsBean
    ) {
        findViewById<ImageView>(R.id.image_shop).setImageURLRound(
            info.shopUrl,
            StringUtil.dp2px(4f),
            false,
            StringUtil.dp2px(24f),
            StringUtil.dp2px(24f)
        )
        findViewById<TypeFaceTextView>(R.id.name_text_shop).text = info.shopName
        findViewById<TypeFaceTextView>(R.id.name_text_shop).setOnClickListener {
            // A click that isFastClick flags is dropped; every listener below uses the same guard.
            if (!FastClickUtil.isFastClick()) {
                ShopRealDetailActivity.newInstance(mContext, info.shopId)
            }
        }

        findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE
        addressId = addressInfo.id
        findViewById<TypeFaceTextView>(R.id.name_text).text = addressInfo.linkman
        findViewById<TypeFaceTextView>(R.id.phone_text).text = addressInfo.mobile
        findViewById<TypeFaceTextView>(R.id.address_text).text = addressInfo.province + addressInfo.address

        val df = DecimalFormat("0.00")
        if (!info.url.isNullOrEmpty()) {
            // url holds a comma-separated list, and only the first entry is drawn, so
            // "a.jpg,b.jpg" shows a.jpg. The empty check keeps split from running on null.
            val listImg = info.url.split(",")
            findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(
                listImg[0],
                StringUtil.dp2px(6f)
            )
        }
        findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = info.name
        // Both the item price and the total show priceTotal with two decimals, so 12.5 becomes
        // "12.50" after the currency prefix. Shipping is always shown as zero.
        findViewById<TypeFaceTextView>(R.id.money_text).text = StringUtil.getRMBTip() + df.format(info.priceTotal)
        findViewById<TypeFaceTextView>(R.id.num_text).text = "数量：${info.orderAmount}"
        findViewById<TypeFaceTextView>(R.id.money_text_tip).text = StringUtil.getRMBTip() + df.format(info.priceTotal)
        findViewById<TypeFaceTextView>(R.id.yunfei_text).text = StringUtil.getRMBTip() + "0.00"

        findViewById<TypeFaceTextView>(R.id.dingdan_num).text = orderId
        findViewById<TypeFaceTextView>(R.id.dingdan_time).text = orderInfo.createTimeStr
        // A null remark becomes an empty field.
        findViewById<TypeFaceTextView>(R.id.beizhu_edit).text = orderInfo.remark.orEmpty()

        // Statuses 3 and 4 share one label. Any status outside 0 to 4 leaves the label as the
        // layout or an earlier load set it.
        when (orderInfo.status) {
            0 -> findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "去付款"
            1 -> findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "待发货"
            2 -> findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "确认收货"
            3 -> findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "交易完成"
            4 -> findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "交易完成"
        }

        findViewById<TypeFaceTextView>(R.id.tijiaodingdan).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The branch is chosen by the visible label, so once requestShouhuo changes the
                // text locally, further taps do nothing without a reload.
                when (findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text.toString()) {
                    "去付款" -> {
                        reguestTijiao()
                    }
                    "待发货" -> {

                    }
                    "确认收货" -> {
                        requestShouhuo()
                    }
                    "交易完成" -> {

                    }
                }
            }
        }
        //未付款时可改收货地址
        findViewById<LinearLayout>(R.id.address_content_layout).setOnClickListener {
            // The pay label stands for an unpaid order, so this is the only state in which tapping
            // opens the address list.
            if (!FastClickUtil.isFastClick() && findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text.toString() == "去付款") {
                isPickAddress = true
                AddressListActivity.newInstance(mContext)
            }
        }
        findViewById<TypeFaceTextView>(R.id.shanchudingdan).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Deletion is sent only from the dialog's confirm callback; dismissing the dialog
                // any other way leaves the order alone.
                val dialog = AppTipDialogFragment.newInstance("确定删除当前订单吗？")
                dialog.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteOrder()
                    }
                })
                dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
    }

    /**
     * A successful payment reloads the order so the button shows its status from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GouwucheActivity.RefreshCarEvent) {
        // Events whose isPaySuccess is false are ignored.
        if (event.isPaySuccess) {
            //支付成功后刷新
            requestData(false)
        }
    }

    private fun initData() {
        // Only the first load shows the loading view. retry and the post-payment reload call
        // requestData directly.
        showLoading()
        requestData(true)
    }

    override fun retry() {
        super.retry()
        requestData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * next calls showContentView before it checks the data. A response with null data or missing
     * parts therefore still shows the content, and the views keep whatever they held before.
     */
    private fun requestData(isFirst: Boolean) {
        mContext.addSub().add(
            HttpClient.create(this)
                .orderDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<OrderDetailInfoBean>(mContext, this) {
                    override fun next(response: BaseResponse<OrderDetailInfoBean>) {
                        showContentView()
                        val data = response.data
                        if (data != null) {
                            // The address and the item are both required; if either is null,
                            // initViewData is skipped.
                            if (data.orderItemInfo != null && data.orderReceiverAddr != null) {
                                initViewData(data, data.orderReceiverAddr, data.orderItemInfo)
                            }
                        }
                    }

                    override fun error(msg: String) {
                        super.error(msg)
                    }
                })
        )
    }

    fun requestDeleteOrder() {
        // The loading state is cleared in next, which then finishes the screen.
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create(this)
                .deleteOrder(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(response: BaseResponse<String>) {
                        setLoading(false)
                        this@DingdanDetailActivity.showToastCenterText("删除成功")
                        finish()
                    }
                })
        )
    }

    private fun requestUpdateAddr() {
        // Sends the addressId that the type 10 handler set just before. The success callback
        // changes no views, because they already show the new address.
        mContext.addSub().add(
            HttpClient.create(this)
                .updateOrderAddr(orderId, addressId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(response: BaseResponse<String>) {
                    }
                })
        )
    }

    private fun requestShouhuo() {
        setLoading(true)
        mContext.addSub().add(
            HttpClient.create(this)
                .querenShouhuo(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(response: BaseResponse<String>) {
                        setLoading(false)
                        // The label is updated locally instead of reloading the order. Because the
                        // click handler reads this text, the button becomes inert.
                        findViewById<TypeFaceTextView>(R.id.tijiaodingdan).text = "交易完成"
                    }
                })
        )
    }

    /**
     * Requests the first page of addresses and shows its first entry. An empty list hides the
     * block with INVISIBLE, which keeps its space in the layout.
     */
    private fun reguestAddrList(isFirst: Boolean) {
        mContext.addSub().add(
            HttpClient.create(this)
                .addressList(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<AddressListInfoBean>(mContext, this) {
                    override fun next(response: BaseResponse<AddressListInfoBean>) {
                        val data = response.data
                        if (null != data) {
                            mList.clear()
                            mList.addAll(data.list)
                            if (mList.isEmpty()) {
                                findViewById<LinearLayout>(R.id.address_content_layout).visibility =
                                    View.INVISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE
                                val info = mList[0]
                                // Entries are typed as BaseDataBean, and only an ItemsBean is
                                // drawn. Any other first entry leaves the block visible with its
                                // earlier text.
                                if (info is AddressListInfoBean.ItemsBean) {
                                    addressId = info.id
                                    findViewById<TypeFaceTextView>(R.id.name_text).text = info.linkman
                                    findViewById<TypeFaceTextView>(R.id.phone_text).text = info.mobile
                                    findViewById<TypeFaceTextView>(R.id.address_text).text = info.province + info.address
                                }
                            }
                        }
                    }

                    override fun error(msg: String) {
                        super.error(msg)
                    }
                })
        )
    }

    private fun reguestTijiao() {
        // The dialog gets the order id. This method reads no result; the screen reloads only when
        // a RefreshCarEvent with isPaySuccess arrives.
        val dialog = PayDialogFragment.newInstance()
        dialog.orderId = orderId
        dialog.show(mContext.supportFragmentManager, PayDialogFragment::class.java.name)
    }
}
