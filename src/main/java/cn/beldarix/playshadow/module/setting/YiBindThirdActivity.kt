/*
 * Shows one linked third-party account and lets the user unlink it. newInstance passes the title
 * and phone as intent extras. onCreate copies them into fields and then calls initView, which
 * writes them into the views and hooks up the unlink button. Tapping tijiao_text opens a
 * confirmation dialog, and only its confirm callback calls requestJiechu. requestJiechu sends the
 * unbind request and closes the screen when a response arrives.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import kotlinx.android.synthetic.main.activity_bindthird.*
import rx.android.schedulers.AndroidSchedulers

/**
 *  已绑定的第三方账号
 */
class YiBindThirdActivity : AppBaseActivity() {

    private var title=""
    private var phone=""

    override fun getEmptyLayout(): View {
        return  root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bindthird
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        biaoti_text.text=title
        tip_text_bind_third.setText(title)
        name_edit.setText(phone)
        tijiao_text.setOnClickListener {
            // The prompt is built from title, so it names whichever account this screen was opened
            // for.
            val appTipDialogFragment=AppTipDialogFragment.newInstance("确定解除"+title+"绑定？")
            appTipDialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    requestJiechu()
                }
            })
            appTipDialogFragment.show(supportFragmentManager,AppTipDialogFragment::class.java.name)
        }
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields must be set before initView runs, because initView copies them into the
        // views only once.
        title=intent.getStringExtra("title")
        phone=intent.getStringExtra("phone")
        initView()
    }

    private fun initData(){

    }

    private fun requestJiechu() {
        // The type numbers follow thirdLogin (1 QQ, 2 WeChat, 3 Weibo), with 4 for Alipay.
        val type = when (title) { "QQ" -> 1; "微信" -> 2; "微博" -> 3; else -> 4 }
        setLoading(true)
        // The subscription is added to mContext.addSub(). Its callback is moved to the main thread
        // because it touches views and finishes the activity.
        mContext.addSub().add(HttpClient.create(this).unbindThird(type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        mContext.showToast(t.msg)
                        finish()
                    }
                }))
    }

    companion object {
        fun newInstance(mContext: Context,title:String,phone:String) {
            mContext.startActivity(Intent(mContext, YiBindThirdActivity::class.java)
                    .putExtra("title",title)
                    .putExtra("phone",phone)
            )
        }
    }
}
