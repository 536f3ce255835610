/*
 * Hands BaseActivity its layout resource, returns the root_layout LinearLayout from
 * getEmptyLayout, and runs the still-empty initView once super.onCreate has returned.
 */
package cn.beldarix.baseframe

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity

class FrameMainActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main_base

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }
}
