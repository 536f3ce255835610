/*
 * Shows an order-confirmation screen for the products passed in the intent, with a total, a
 * delivery address and a remark field. Starting the screen loads the address list and preselects
 * its first entry. A later pick from the address list arrives as an event of type 10 and replaces
 * that address. The submit button creates the order from the products, the address id and the
 * remark, and keeps the returned order number so that later taps go straight to payment. A refresh
 * event that reports a successful payment closes the screen.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.AddressListInfoBean
import cn.beldarix.baseframe.appbean.ShopMainInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.manager.DingdanManagerActivity
import cn.beldarix.playshadow.module.pay.ChongzhiDialogFragment
import cn.beldarix.playshadow.module.pay.PayDialogFragment
import cn.beldarix.playshadow.module.person.AddressListActivity
import cn.beldarix.playshadow.module.person.EventUpdateInfo
import cn.beldarix.playshadow.module.setting.GouwucheActivity
import cn.beldarix.playshadow.widget.DingdanLayout

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 确认订单：收货地址、所购商品和备注；提交后创建订单，再用 PayDialogFragment 付款
 */
class DingdanSureActivity : AppBaseActivity() {

    /**
     * The list travels as a Serializable extra under the key "list", and onCreate reads it back
     * under the same key.
     */
    companion object {
        /**
         * 立即购买传一个商品，购物车传选中的商品（num 为购买数量，未设时按 1 件）
         */
        fun newInstance(mContext: Context, list: ArrayList<ShopMainInfoBean.ProductListBean>) {
            mContext.startActivity(
                Intent(mContext, DingdanSureActivity::class.java)
                    .putExtra("list", list)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dingdan_sure
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    /**
     * Items in intent order; this order sets both the row order on screen and the order of entries
     * in the submitted productIds string.
     */
    private val mList = ArrayList<ShopMainInfoBean.ProductListBean>()
    /**
     * Zero means no address is chosen yet, and submit refuses to create an order while it stays
     * zero.
     */
    private var addressId = 0
    //创建成功后的订单号，再次提交时直接付款，不重复下单
    private var orderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves mList empty, so no item rows are built and the total reads 0.00.
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("list") as ArrayList<ShopMainInfoBean.ProductListBean>?
        list?.let { mList.addAll(it) }
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: EventUpdateInfo) {
        //地址列表里选了地址
        if (event.type == 10) {
            val addressInfo = event.addressInfo
            // Address payloads of any other type are ignored, and the current address stays.
            if (addressInfo is AddressListInfoBean.ItemsBean) {
                setAddress(addressInfo)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: GouwucheActivity.RefreshCarEvent) {
        // Refresh events that don't report a successful payment leave the screen open.
        if (event.isPaySuccess) {
            //支付成功
            finish()
        }
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "确认订单"
        findViewById<LinearLayout>(R.id.address_layout).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                AddressListActivity.newInstance(mContext)
            }
        }
        val df = DecimalFormat("0.00")
        // Running total of price × quantity. For example, one item priced 12.5 with num 0 counts
        // as 1, and one priced 3.0 with num 2 adds 6.0, giving 18.50.
        var money = 0.0
        for (info in mList) {
            // A num of zero or less counts as one item, the same rule requestTijiao uses, so the
            // shown total matches the quantities submitted.
            val num = if (info.num > 0) info.num else 1
            money += info.price * num
            val dingdanLayout = DingdanLayout(mContext)
            findViewById<LinearLayout>(R.id.dingdan_parent_layout).addView(dingdanLayout)
            if (!info.url.isNullOrEmpty()) {
                // url may hold several comma-separated addresses, and only the first is loaded. A
                // url with no comma is used whole.
                dingdanLayout.findViewById<ImageView>(R.id.img_icon_person_guanzhu).setImageURLRound(info.url.split(",")[0], StringUtil.dp2px(6f))
            }
            dingdanLayout.findViewById<TypeFaceTextView>(R.id.name_text_guanzhu).text = info.name
            // Each row shows the unit price, not price × quantity.
            dingdanLayout.findViewById<TypeFaceTextView>(R.id.money_text).text = StringUtil.getRMBTip() + df.format(info.price)
            dingdanLayout.findViewById<TypeFaceTextView>(R.id.num_text).text = "数量：$num"
            dingdanLayout.findViewById<TypeFaceTextView>(R.id.status_tip_dingdan).visibility = View.GONE
            dingdanLayout.findViewById<TypeFaceTextView>(R.id.pingjia_dingdan).visibility = View.GONE
        }
        // Freight is always shown as 0.00 and is never added to money.
        findViewById<TypeFaceTextView>(R.id.yunfei_text).text = StringUtil.getRMBTip() + "0.00"
        findViewById<TypeFaceTextView>(R.id.money_text_tip).text = StringUtil.getRMBTip() + df.format(money)
        findViewById<TypeFaceTextView>(R.id.tijiaodingdan).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // An existing order number is checked first, so once an order exists, tapping
                // again opens payment without creating a second order or checking the address.
                if (orderId.isNotEmpty()) {
                    showPay()
                } else if (addressId == 0) {
                    showToast("请选择收货地址")
                } else {
                    requestTijiao()
                }
            }
        }
        // Loading starts only after the item rows and click listeners are in place.
        initData()
    }

    private fun initData() {
        showLoading()
        requestAddrList()
    }

    /**
     * A retry repeats only the address request, because the item rows are already built.
     */
    override fun retry() {
        super.retry()
        requestAddrList()
    }

    private fun setAddress(info: AddressListInfoBean.ItemsBean) {
        // This id is what requestTijiao sends; setting it also swaps the "choose address" tip for
        // the filled address block.
        addressId = info.id
        findViewById<LinearLayout>(R.id.address_content_layout).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.address_tip_text).visibility = View.GONE
        findViewById<TypeFaceTextView>(R.id.name_text).text = info.linkman
        findViewById<TypeFaceTextView>(R.id.phone_text).text = info.mobile
        // The province and the street address are joined with no separator.
        findViewById<TypeFaceTextView>(R.id.address_text).text = info.province + info.address
    }

    /**
     * 默认用地址列表的第一个
     */
    private fun requestAddrList() {
        mContext.addSub().add(
            HttpClient.create(this)
                .addressList(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<AddressListInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<AddressListInfoBean>) {
                        // The content is shown even when the list is empty. In that case the
                        // address tip stays visible and addressId stays 0.
                        showContentView()
                        val info = t.data?.list?.firstOrNull()
                        // The addressId check stops a late response from overwriting an address
                        // the user already picked.
                        if (info != null && addressId == 0) {
                            setAddress(info)
                        }
                    }
                })
        )
    }

    private fun requestTijiao() {
        setLoading(true)
        // Each product becomes id:quantity, and entries are joined by commas. For example, id 5
        // with num 2 and id 9 with num 0 give "5:2,9:1".
        val productIds = mList.joinToString(",") { "${it.id}:${if (it.num > 0) it.num else 1}" }
        val remark = findViewById<EditText>(R.id.beizhu_edit).text.toString()
        // The order is created with ChongzhiDialogFragment.PAY_YUE as its pay type, together with
        // the remark typed so far.
        mContext.addSub().add(
            HttpClient.create(this)
                .createDingdan(productIds, addressId, remark, ChongzhiDialogFragment.PAY_YUE, 0, 0, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // Null data leaves orderId empty, so neither branch below runs and the
                        // next tap submits again.
                        orderId = t.data ?: ""
                        if (orderId.contains(",")) {
                            //每个商品各成一单（订单号以逗号分隔）：到我的订单的待付款里逐个付款
                            DingdanManagerActivity.newInstance(mContext, 1, false)
                            finish()
                        } else if (orderId.isNotEmpty()) {
                            showPay()
                        }
                    }
                })
        )
    }

    private fun showPay() {
        // The order number is set on the dialog after construction and before show, so the dialog
        // holds it by the time it is shown.
        val dialog = PayDialogFragment.newInstance()
        dialog.orderId = orderId
        dialog.show(supportFragmentManager, PayDialogFragment::class.java.name)
    }
}
