package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : AppBaseActivity() {

    companion object {

        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, AboutUsActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        // The shared header is made visible here, and its title is set on its own biaoti_text
        // view.
        header_layout.visibility = View.VISIBLE
        header_layout.findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "关于我们"

        benben_gengxin.setOnClickListener {
            // Taps that FastClickUtil reports as too close together are dropped before the upgrade
            // request.
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
            requestUpgrade()
        }

        // Prefixes the installed package's versionName with "V", so a versionName of 1.0 shows as
        // "V1.0".
        dangqianbanben.text= "V"+packageManager.getPackageInfo(packageName, 0).versionName

        qupingfen.setOnClickListener {
            if(FastClickUtil.isFastClick()){
                return@setOnClickListener
            }
        }
        initData()
    }

    private fun requestUpgrade() {

    }


    private fun initData() {

    }
}
