/*
 * Runs a confirm dialog in one of two modes, chosen by the isMusic argument that newInstance packs
 * with the price, musicId and typeCode. The mode switches the title, the price text and the
 * pay-way label, and decides which request the confirm button sends: payMusic with musicId, or
 * chongzhiYue with the price string. Each request turns loading on, and both its next and error
 * handlers turn it off. onStart sizes the dialog to the measured height of its root layout.
 */
package cn.beldarix.playshadow.module.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import com.aliyun.svideo.base.MusicPayEvent

import rx.android.schedulers.AndroidSchedulers

/**
 * 充值 / 购买音乐
 * A top-up of price goes to the server as a recharge order, which the payment side answers unpaid. A music
 * purchase (isMusic) is paid from the wallet balance on the server, and its result goes back as a
 * MusicPayEvent carrying typeCode, so only the screen that opened the dialog reacts.
 */
class ChongzhiDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Pay-type codes sent to the server; DingdanSureActivity also passes PAY_YUE when it
         * creates an order.
         */
        const val PAY_YUE = 0 //余额
        const val PAY_ZHIFUBAO = 1 //支付宝

        /**
         * Called with only a price, the dialog is a top-up with musicId 0 and an empty typeCode.
         * The price string is shown and sent unchanged.
         */
        fun newInstance(price: String, musicId: Int = 0, isMusic: Boolean = false, typeCode: String = ""): ChongzhiDialogFragment {
            val fragment = ChongzhiDialogFragment()
            val args = Bundle()
            args.putString("price", price)
            args.putInt("musicId", musicId)
            args.putBoolean("isMusic", isMusic)
            args.putString("typeCode", typeCode)
            fragment.arguments = args
            return fragment
        }
    }

    private var price = ""
    private var musicId = 0
    private var isMusic = false
    private var typeCode = ""

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.fragment_dialog_pay

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the field defaults stay: an empty price and a top-up dialog.
        arguments?.let {
            // A missing string becomes empty text rather than null.
            price = it.getString("price") ?: ""
            musicId = it.getInt("musicId")
            isMusic = it.getBoolean("isMusic")
            typeCode = it.getString("typeCode") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The super call's return value is ignored; mView is returned after initRootLayout.
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.title_text).text = if (isMusic) "购买音乐" else "充值"
        // A music price is shown in 玩影币 and a top-up price in yuan. For example, price "6" shows
        // as "6 玩影币" or "¥ 6".
        mView.findViewById<TypeFaceTextView>(R.id.price_text).text = if (isMusic) "$price 玩影币" else "¥ $price"
        mView.findViewById<TypeFaceTextView>(R.id.pay_way_text).text = if (isMusic) "余额支付" else "支付宝支付"
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (isMusic) {
                    requestPayMusic()
                } else {
                    requestChongzhi()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the layout's natural
        // height, and the dialog is set to exactly that.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    /**
     * 余额购买音乐
     */
    private fun requestPayMusic() {
        setLoading(true)
        // musicId is 0 when the caller didn't pass one.
        mContext.addSub().add(HttpClient.create(this).payMusic(musicId, PAY_YUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        setLoading(false)
                        val event = MusicPayEvent()
                        // Receivers can compare typeCode to tell whether the event answers their
                        // own purchase.
                        event.typeCode = typeCode
                        event.musicId = musicId
                        event.isSuccessResult = true
                        // The event is posted before the dialog dismisses, so listeners learn of
                        // the purchase even though the dialog is closing.
                        EventBusUtil.post(event)
                        mContext.showToast("购买成功")
                        dismiss()
                    }

                    // On failure the dialog stays open, so the user can confirm again or cancel.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        setLoading(false)
                    }
                }))
    }

    /**
     * 充值：服务端记下这笔支付并回答支付编号；支付方回答未支付时余额不变，提示服务端的信息
     */
    private fun requestChongzhi() {
        setLoading(true)
        // The price string is sent as it was passed in, with PAY_ZHIFUBAO as the pay type.
        mContext.addSub().add(HttpClient.create(this).chongzhiYue(price, PAY_ZHIFUBAO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    override fun next(t: BaseResponse<String?>) {
                        setLoading(false)
                        // The server's message is shown, or a fixed text when it is null. The
                        // dialog stays open and no event is posted.
                        mContext.showToast(t.msg ?: "支付未完成")
                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        setLoading(false)
                    }
                }))
    }
}
