/*
 * Fetches one text document for a type passed in the intent and shows it below a heading. onCreate
 * reads the title and type extras, and initView sets the heading before it starts loading. The
 * response writes its content straight into xieyi_text, and retry sends the same request again.
 * The three companion constants give the type values 0, 1 and 2 that callers can pass.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.XieyiBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_xieyi.*

import rx.android.schedulers.AndroidSchedulers

class XieyiActivity : AppBaseActivity() {

    override fun getEmptyLayout(): View {
        return root_layout
    }

    private var isLastPage = false
    private var type = 0
    private var title = ""
    private var pageNum = 1

    companion object {
        const val TYPE_XIEYI_PERSON = 0

        const val TYPE_XIEYI_YINSI = 1

        const val TYPE_XIEYI_RENZHENG = 2
        /**
         * The type comes before the title here, which is the reverse of the order in
         * WentiListActivity.newInstance.
         */
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, XieyiActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title extra must be present, because the value is stored in a non-null String.
        title = intent.getStringExtra("title")
        // A missing type falls back to 0, which equals TYPE_XIEYI_PERSON.
        type = intent.getIntExtra("type", 0)
        initView()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xieyi
    }


    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        biaoti_text.text = title
        initData()
    }


    /**
     * 获取数据
     */
    private fun initData() {
        // showLoading stays visible until next() calls showContentView.
        showLoading()
        requestDongtai(true)
    }

    override fun retry() {
        super.retry()
        // A retry repeats the request for the same type.
        requestDongtai(true)
    }

    private fun requestDongtai(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        mContext.addSub().add(
            HttpClient.create(this)
                .getXieyi(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :
                    HttpObserver<XieyiBean>(
                        mContext,
                        this
                    ) {
                    override fun error(errorInfo: String) {
                        super.error(errorInfo)
                    }

                    override fun next(t: BaseResponse<XieyiBean>) {
                        showContentView()
                        // When data is null the content view is still shown, but the text view
                        // keeps its layout default.
                        val result = t.data
                        result?.let { it ->
                            xieyi_text.text = it.content
                        }
                    }
                })
        )
    }
}
