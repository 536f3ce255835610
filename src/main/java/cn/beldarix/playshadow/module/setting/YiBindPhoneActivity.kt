/*
 * Shows an already bound phone number taken from the launching intent and offers a button that
 * starts binding a new one. No network request is made, because initData is empty. Tapping
 * genghuanbind opens BangdingPhoneActivity and closes this screen.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

import kotlinx.android.synthetic.main.activity_bindphone.*

class YiBindPhoneActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }
    private var phone =""

    companion object {
        fun newInstance(mContext: Context,phone:String) {
            mContext.startActivity(
                Intent(mContext, YiBindPhoneActivity::class.java)
                    .putExtra("phone", phone)

            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bindphone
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The phone extra must be present, because the value is stored in a non-null String.
        phone = intent.getStringExtra("phone")

        initView()
    }
    override fun initView() {
        // The heading is a fixed string rather than a title passed by the caller.
        biaoti_text.text = "手机号绑定"
        name_edit.text = phone


        genghuanbind.setOnClickListener {
            // The binding screen is started before finish, so pressing back there does not return
            // to this screen.
            BangdingPhoneActivity.newInstance(mContext,true)
            // ZhanghaoSafeActivity reloads the phone on resume, so this screen does not stay with the old one.
            finish()
        }

        initData()

    }


    /**
     * 获取数据
     */
    private fun initData() {

    }
}
