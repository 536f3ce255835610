/*
 * Shows the back-office screen: it sets the header title and hosts one HoutaiManagerFragment.
 * initView reuses the fragment that the fragment manager restored under the class-name tag. It
 * creates and adds a new one only when no such fragment exists.
 */
package cn.beldarix.playshadow.module.manager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

/**
 *功能：后台管理
 */
class HoutaiManagerActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        // The cast requires root_layout to be a FrameLayout.
        var layout:FrameLayout=findViewById(R.id.root_layout)
        return layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_houtai_manager
    }

    override fun onResume() {
        super.onResume()
    }

    private lateinit var mFragment:HoutaiManagerFragment
    override fun initView() {
        var view=findViewById<TypeFaceTextView>(R.id.biaoti_text)
        view.text="后台管理"
        // After recreation the fragment manager restores the fragment itself, so looking it up by
        // tag avoids adding a second copy.
        val restored = supportFragmentManager.findFragmentByTag(HoutaiManagerFragment::class.java.name) as? HoutaiManagerFragment
        if (restored != null) {
            mFragment = restored
        } else {
            mFragment=HoutaiManagerFragment.newInstance()
            // commitNowAllowingStateLoss attaches the fragment synchronously before initData runs,
            // and it does not throw if the state was already saved.
            supportFragmentManager.beginTransaction().add(
                    com.aliyun.demo.R.id.root_layout, mFragment, HoutaiManagerFragment::class.java.name)
                    .commitNowAllowingStateLoss();
        }

        initData()
    }

    private fun initData() {

    }



    companion object {
        /**
         * Launches the screen with no extras.
         */
        fun newInstance(mContext: Context){
            mContext.startActivity(Intent(mContext,HoutaiManagerActivity::class.java))
        }
    }
}
