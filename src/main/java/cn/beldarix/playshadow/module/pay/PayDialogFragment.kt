/*
 * Shows a dialog that pays one order from the wallet balance by sending payOrder with
 * ChongzhiDialogFragment.PAY_YUE. initView fills the labels and wires the cancel and confirm
 * buttons. onStart sizes the dialog to its measured content. Confirm runs requestPay, which keeps
 * the loading state on until the server answers. On success the dialog shows a toast and closes;
 * on error it stays open, so the user can try again or cancel.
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
import cn.beldarix.playshadow.module.setting.GouwucheActivity

import rx.android.schedulers.AndroidSchedulers

/**
 * 订单支付：orderId 由调用方在 show 之前设置，用钱包余额在服务端付款；成功后发出 RefreshCarEvent(isPaySuccess)
 */
class PayDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): PayDialogFragment = PayDialogFragment()
    }

    /**
     * Empty until the caller assigns it. initView reads it once for the label, but requestPay
     * reads it again at click time, so a later change reaches the request without updating the
     * text.
     */
    var orderId = ""

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId(): Int = R.layout.fragment_dialog_pay

    /**
     * The base call's return value is discarded, and mView is returned after initRootLayout runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TypeFaceTextView>(R.id.title_text).text = "订单支付"
        mView.findViewById<TypeFaceTextView>(R.id.price_text).text = "订单号：$orderId"
        mView.findViewById<TypeFaceTextView>(R.id.pay_way_text).text = "余额支付"
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text).setOnClickListener {
            // The fast-click guard drops rapid repeat taps, so a double tap on confirm sends one
            // payOrder request, not two.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                requestPay()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 means UNSPECIFIED with size 0, so the root reports its natural
        // wrapped height, which then becomes the dialog height each time the dialog starts.
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight(mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
    }

    private fun requestPay() {
        setLoading(true)
        // The subscription is added to the host's list. Results are moved to the main thread
        // because both callbacks change views and next dismisses the dialog.
        mContext.addSub().add(HttpClient.create(this).payOrder(orderId, ChongzhiDialogFragment.PAY_YUE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String?>(mContext, this) {
                    // Loading is cleared before the event is posted and the dialog closes. The
                    // isPaySuccess flag lets RefreshCarEvent receivers tell a completed payment
                    // apart from other refreshes.
                    override fun next(t: BaseResponse<String?>) {
                        setLoading(false)
                        val event = GouwucheActivity.RefreshCarEvent()
                        event.isPaySuccess = true
                        EventBusUtil.post(event)
                        mContext.showToast("支付成功")
                        dismiss()
                    }

                    // The base observer handles the error message first. Loading is then cleared,
                    // and the dialog is not dismissed.
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                        setLoading(false)
                    }
                }))
    }
}
