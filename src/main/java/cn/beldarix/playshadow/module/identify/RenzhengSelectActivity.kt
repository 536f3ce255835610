/*
 * Shows a choice between two renzheng screens. Tapping the renzheng_person row opens
 * RenzhengPersonActivity, and tapping the renzheng_jigou row opens RenzhengJigouActivity. Both
 * taps pass through the same fast-click guard. Other screens open this one through newInstance.
 */
package cn.beldarix.playshadow.module.identify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

/**
 * cn.beldarix.playshadow.module.identify.RenzhengSelectActivity
 */
class RenzhengSelectActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {

        return R.layout.activity_renzheng_select
    }

    override fun getEmptyLayout(): View {

        // Hands the base class the root NestedScrollView from the layout named in getLayoutId.
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "认证选择"
        findViewById<LinearLayout>(R.id.renzheng_person).setOnClickListener {
            // Taps for which FastClickUtil.isFastClick returns true are dropped, so only other
            // taps open the next screen; the jigou row below uses the same rule.
            if (!FastClickUtil.isFastClick())
                RenzhengPersonActivity.newInstance(mContext)
        }
        findViewById<LinearLayout>(R.id.renzheng_jigou).setOnClickListener {
            if (!FastClickUtil.isFastClick())
                RenzhengJigouActivity.newInstance(mContext)
        }
        initData()
    }

    private fun initData() {

    }

    companion object {
        fun newInstance(mContext: Context) {
            // No extras are attached, because this screen reads nothing from its intent.
            mContext.startActivity(Intent(mContext, RenzhengSelectActivity::class.java))
        }
    }
}
