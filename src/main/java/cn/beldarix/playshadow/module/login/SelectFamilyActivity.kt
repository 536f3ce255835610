/*
 * Lets the user pick a home area before moving on to phone-number entry, and also routes to SMS
 * login, two third-party logins and two agreement screens. Tapping the area field has OptionData
 * fetch the area list, and only in its callback is a single-column picker built and shown. The
 * chosen row's index and id are kept in fields; the index preselects the picker next time, and the
 * id goes to the next screen.
 */
package cn.beldarix.playshadow.module.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.wheelview.OptionsPickerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.XieyiActivity
import cn.beldarix.playshadow.util.OptionData
import kotlinx.android.synthetic.main.activity_select_family.*

class SelectFamilyActivity : AppBaseActivity() {

    // Assigned in initView, so it must be set before any tap on the area field.
    private lateinit var mOptionData: OptionData
    // Picker row index, used to preselect the last choice when the picker reopens.
    private var option1 = 0
    // Id of the chosen area, passed on by the login button.
    private var option1Id = 0
    private var option2 = 0
    private var option2Id = 0
    private var option3 = 0
    private var option3Id = 0
    private var option4 = 0
    private var option4Id = 0

    companion object {
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SelectFamilyActivity::class.java)
            mContext.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_select_family
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // Stays 0 below API 19, so the back button then gets no top margin.
        var statusHeight = 0
        if(Build.VERSION.SDK_INT >= 19){
            // 状态栏高度，用于顶部返回按钮留出空间
            statusHeight = AppUtil.getStatusBar(mContext)
        }
        // The cast requires the parent of back_img_layout to be a LinearLayout, or a
        // ClassCastException is thrown here.
        var statuLayoutParams = back_img_layout.layoutParams as LinearLayout.LayoutParams
        statuLayoutParams.setMargins(0,statusHeight,0,0)
        back_img_layout.layoutParams = statuLayoutParams

        // A transparent status bar with fitsSystemWindows off draws content under it, so the
        // margin above is set by hand.
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(false)
                .init()
        mOptionData = OptionData()

        shouji_login.setOnClickListener {
            // Taps that FastClickUtil counts as too quick are ignored, which stops a screen from
            // opening twice.
            if (!FastClickUtil.isFastClick()) {
                ForgetPwdActivity.newInstance(mContext, "使用短信验证码登录", 1)
            }
        }
        qqlogin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                qqLogin()
            }
        }
        wxlogin.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                weixinLogin()
            }
        }
        area_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                showChooseArea()
            }
        }

        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                var area = area_text.text.toString()
                // area_text is only written in the picker callback, so empty text means no area
                // was chosen yet.
                if (area.isEmpty()) {
                    mContext.showToast("请选择家乡位置")
                    return@setOnClickListener
                }
                ForgetPwdActivity.newInstance(mContext, "输入你的手机号", 0, "", option1Id)
            }
        }
        yonghuxieyi.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XieyiActivity.newInstance(mContext, 0, "用户协议")
            }
        }
        yinsizhengce.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                XieyiActivity.newInstance(mContext, 1, "隐私政策")
            }
        }

        initData()
    }

    private fun initData() {

    }

    private fun showChooseArea() {
        // The list is requested again on every tap, and the picker is built only once the listener
        // fires.
        mOptionData.getAreaList(mContext, object : OptionData.AreaListListener {
            override fun areaListListener() {
                val pickerView1 = AppUtil.initAreaPickerView(mContext, option1, mOptionData.areaBeanList1, object : OptionsPickerView.OnOptionsSelectListener {
                    // Only the first index is used: picking row 3 stores option1 = 3 and that
                    // row's id and name.
                    override fun onOptionsSelect(options1: Int, noName1: Int, noName2: Int, noName3: Int, noName4: View?) {
                        val tx = mOptionData.areaBeanList1[options1].name
                        option1Id = mOptionData.areaBeanList1[options1].id
                        area_text.setText(tx)
                        option1 = options1
                    }
                })
                pickerView1.show()

            }

        })
    }

}
