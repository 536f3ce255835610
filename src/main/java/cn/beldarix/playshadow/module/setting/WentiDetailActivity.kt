/*
 * Shows one help question and its answer, both taken from intent extras, with the question also
 * used as the header title. Two mutually exclusive options let the user mark whether the answer
 * solved the problem. The choice is kept only in the views' selected state. A visible feedback
 * entry opens WoyaoFankuiActivity.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_safe_detail.*
import kotlinx.android.synthetic.main.activity_safe_detail.view.*

/***
 * 问题详情
 */

class WentiDetailActivity : AppBaseActivity() {
    private var title = ""
    private var content = ""


    companion object {
        /**
         * The extra keys "title" and "content" must match the ones onCreate reads.
         */
        fun newInstance(mContext: Context, title: String, content: String) {
            mContext.startActivity(Intent(mContext, WentiDetailActivity::class.java).putExtra("title", title).putExtra("content", content))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are read before initView, which copies them into the text views.
        title = intent.getStringExtra("title")
        content = intent.getStringExtra("content")
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_safe_detail
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        // The header is hidden unless made visible here, and its title shows the question text.
        header_layout.visibility = View.VISIBLE
        header_layout.biaoti_text.text = title
        wenti_text.text = title
        weiti_detail_text.text = content
        // Selecting one option always deselects the other, so at most one is selected at a time.
        yijiejue.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                yijiejue.isSelected = true
                weijiejue.isSelected = false
            }
        }

        weijiejue.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                yijiejue.isSelected = false
                weijiejue.isSelected = true
            }
        }
        //意见反馈
        yijianfankui.visibility = View.VISIBLE
        // Debounced, so a rapid double tap does not open the feedback screen twice.
        yijianfankui.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                WoyaoFankuiActivity.newInstance(mContext)
            }
        }

        initData()
    }

    private fun initData() {

    }
}
