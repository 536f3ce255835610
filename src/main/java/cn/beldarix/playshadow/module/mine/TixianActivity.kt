/*
 * Shows a withdrawal form whose amount limit is the integer passed in the "money" extra by
 * newInstance. The submit tap checks the account, real name and amount fields in a fixed order and
 * shows a toast for the first failure. When all checks pass, requestTixian sends the three strings
 * through HttpClient, then shows a tip dialog that closes the activity on confirm. The "all"
 * button fills the amount field with the full limit.
 */
package cn.beldarix.playshadow.module.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

import com.aliyun.svideo.base.utils.FastClickUtil

import rx.android.schedulers.AndroidSchedulers

/**
 * 提现
 */
class TixianActivity : AppBaseActivity() {

    /**
     * Upper bound for the amount, in the unit the toast calls 元. It is 0 when the extra is
     * missing, and then every amount is rejected.
     */
    private var money: Int = 0

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout) as View
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_tixian
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, because both click handlers compare against or copy this value.
        money = intent.getIntExtra("money", 0)
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        val biaotiText = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        biaotiText.text = "提现"
        val tixianText = findViewById<TypeFaceTextView>(R.id.tixian)
        // FastClickUtil drops rapid repeat taps. Each check runs only if the earlier ones passed:
        // account, name, empty amount, over limit, then not positive.
        tixianText.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                var zhanghaoText = findViewById<TypeFaceEditText>(R.id.zhanghao_edit)
                var zhanghao = zhanghaoText.text.toString()
                if (TextUtils.isEmpty(zhanghao)) {
                    showToast(this, "账号不能为空")
                } else {
                    var nameText = findViewById<TypeFaceEditText>(R.id.name_edit)
                    var name = nameText.text.toString()
                    if (TextUtils.isEmpty(name)) {
                        showToast(this, "真实姓名不能为空")

                    } else {
                        var editYue = findViewById<TypeFaceEditText>(R.id.edit_yue)
                        var price = editYue.text.toString()
                        if (TextUtils.isEmpty(price)) {
                            showToast(this, "提现金额不能为空")
                        } else {
                            // The limit check runs before the positivity check. With money 100,
                            // "150" shows the 100 limit toast. "0" passes this check and fails the
                            // next one.
                            if (Integer.parseInt(price) > money) {
                                showToast(this, "最多提现" + money + "元")

                            } else {
                                if (Integer.parseInt(price) <= 0) {
                                    showToast(this, "提现金额须大于0")
                                } else {

                                    AppUtil.hideInput(this)
                                    requestTixian(zhanghao, name, price)
                                }
                            }
                        }
                    }
                }
            }
        }
        val quanbuText = findViewById<TypeFaceTextView>(R.id.quanbu_tixian)
        quanbuText.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Copies the whole limit into the amount field and puts the cursor at its end. For
                // money 250, the text becomes "250" and the cursor sits at index 3.
                findViewById<TypeFaceEditText>(R.id.edit_yue).setText(money.toString())
                findViewById<TypeFaceEditText>(R.id.edit_yue).setSelection(money.toString().length)
            }
        }
        AppUtil.setNumberEdittext(findViewById<TypeFaceEditText>(R.id.edit_yue))
        // Assigning a new array replaces any filters already set on the field.
        findViewById<TypeFaceEditText>(R.id.zhanghao_edit).filters = arrayOf(AppUtil.getInputFilterEmoji())
        findViewById<TypeFaceEditText>(R.id.name_edit).filters = arrayOf(AppUtil.getInputFilterEmoji())


        initData()

    }

    override fun retry() {
        super.retry()

    }


    private fun initData() {

    }


    companion object {
        /**
         * Starts the activity instead of returning it, under the same "money" key that onCreate
         * reads.
         */
        fun newInstance(mContext: Context, money: Int) {
            mContext.startActivity(Intent(mContext, TixianActivity::class.java)
                    .putExtra("money", money))
        }
    }


    /**
     * price is sent as the raw text of the amount field, already checked to lie between 1 and
     * money.
     */
    private fun requestTixian(zhanghao: String, realName: String, price: String) {

        setLoading(true)
        // The subscription is registered through addSub, and observeOn moves next and error onto
        // the main thread so they can update views.
        mContext.addSub().add(HttpClient.create(this).tixianYue(zhanghao, realName, price)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(this.mContext, this@TixianActivity) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // The activity stays open until the dialog's confirm callback calls
                        // finish.
                        var newInstance = AppTipDialogFragment.newInstance("提现审核已提交\n请耐心等待", false, true)
                        newInstance.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                finish()
                            }

                        }
                        newInstance.show(supportFragmentManager, AppTipDialogFragment::class.java.name)

                        var data = t.data

                    }

                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }

                }))
    }


}
