/*
 * Shows the user's wallet: balance, gift count, and buttons that open the recharge, withdrawal and
 * ledger screens. onCreate wires the buttons and shows the loading state, and every onResume (and
 * every retry) fetches the wallet info again. The response callback fills in the labels and stores
 * the balance, rounded down to a whole number, in money. The withdraw button reads money to decide
 * whether to open the withdrawal screen.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.QianbaoInfoBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

class MyQianbaoActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myqianbao
    }

    override fun onResume() {
        super.onResume()
        // Because the fetch runs on every resume, returning from any screen opened here refreshes
        // the balance and money.
        requestData()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "我的钱包"
        findViewById<TypeFaceTextView>(R.id.chongzhi).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ChongzhiQianbaoActivity.newInstance(mContext)
            }
        }
        findViewById<TypeFaceTextView>(R.id.tixian).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // money stays 0 until the first response arrives, so an early tap shows the toast.
                // A balance below 1 does too: for example, 0.8 is rounded down to 0.
                if (money > 0) {
                TixianActivity.newInstance(mContext, money)
                }else {
                    showToast("提现金额不足")
                }
            }
        }
        findViewById<TypeFaceTextView>(R.id.qianbao_mingxi).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The integer picks which ledger list opens; the three buttons pass 1, 3 and 2.
                ZhangdanListActivity.newInstance(mContext, 1)
            }
        }
        findViewById<TypeFaceTextView>(R.id.shoudao_liwu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ZhangdanListActivity.newInstance(mContext, 3)
            }
        }
        findViewById<TypeFaceTextView>(R.id.songchuliwu).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                ZhangdanListActivity.newInstance(mContext, 2)
            }
        }
        initData()

    }

    override fun retry() {
        super.retry()
        requestData()
    }

    private fun initData() {
        // The loading state shown here is replaced only by showContentView in the response
        // callback.
        showLoading()
    }

    /**
     * Holds the whole-number part of the last fetched balance; it is also the amount handed to
     * TixianActivity.
     */
    private var money = 0
    private fun requestData() {
        // The subscription is added to the container from mContext.addSub(). Results are observed
        // on the main thread because the callback writes to views.
        mContext.addSub().add(HttpClient.create(this).qianbaoInfo()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<QianbaoInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<QianbaoInfoBean>) {
                        showContentView()
                        val data = t.data
                        // If data is null, the content view is still shown, but the labels and
                        // money keep their previous values.
                        data?.run {
                            // Rounds down, e.g. 13.5 becomes "13", so withdrawal never offers more than the balance.
                            val decimalFormat = DecimalFormat("0")//取整,不保留小数
                            decimalFormat.roundingMode = java.math.RoundingMode.DOWN
                            val p = decimalFormat.format(balance)//format 返回的是字符串
                            // The withdrawal ceiling is the whole yuan; the display keeps the cents.
                            money = p.toInt()
                            // "0.##" drops trailing zeros, so 13.50 shows as "13.5" and 13.00 as
                            // "13".
                            findViewById<TypeFaceTextView>(R.id.qianbao_yue).text = DecimalFormat("0.##").format(balance)
                            findViewById<TypeFaceTextView>(R.id.gift_num).text = giftNum.toString()
                        }
                    }

                    override fun error(errorInfo: String) {
                        // There is no local handling, so a failed fetch leaves money and the
                        // labels unchanged.
                        super.error(errorInfo)
                    }
                }))
    }

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, MyQianbaoActivity::class.java))
        }
    }

}
