/*
 * Lets the user edit a phone number and a mode flag, then hands both back over EventBus instead of
 * returning a result. The launcher passes the current number and mode as extras, and onCreate
 * reads them into fields before initView fills the input and the toggle. On confirm, a number that
 * passes StringUtil.isPhoneNo is posted in an EventUpdateInfo with type 8 and the activity
 * finishes. A rejected number shows a toast and keeps the screen open.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_phone.*

import org.greenrobot.eventbus.EventBus

class UpdatePhoneActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone
    }

    companion object {
        /**
         * Starts the screen with the values to prefill; the extra keys "phone" and "phoneMode"
         * must match the ones onCreate reads.
         */
        fun newInstance(mContext: Context, phone: String,phoneMode:Int) {
            mContext.startActivity(
                Intent(mContext, UpdatePhoneActivity::class.java)
                    .putExtra("phone", phone).putExtra("phoneMode",phoneMode)
            )
        }

    }

    /**
     * Becomes 0 or 1 once the toggle is flipped. Until then the launch value is kept as it is:
     * launching with 2 checks the toggle and posts 2 if the user never touches it.
     */
    private var phoneMode = 0
    private var phone = ""

    override fun onResume() {
        super.onResume()
        // Open the soft keyboard once the input field has been laid out
        phone_edit.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first call stops the keyboard from being requested
                // again on every later layout pass. Each onResume registers a fresh listener.
                phone_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                phone_edit.postDelayed({
                    showSoft(phone_edit)
                }, 100)
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initView() {
        biaoti_text.text = "修改手机"
        tijiao_text.text = "确定"
        tijiao_text.visibility = View.VISIBLE
        tijiao_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // This local shadows the field, so the posted number is what is typed now, not the
            // launch value.
            val phone = phone_edit.text.toString()
            if (!StringUtil.isPhoneNo(phone)) {
                showToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            val event = EventUpdateInfo()
            event.type = 8
            event.phone = phone
            event.phoneMode = phoneMode
            // Nothing is posted when validation fails or FastClickUtil drops the click. The event
            // is sent before finish, so it goes out before the screen closes.
            EventBus.getDefault().post(event)
            finish()

        }
        // This runs before the listener is attached, so checking the toggle here cannot overwrite
        // the launch value of phoneMode.
        if (phoneMode != 0) {
            yincang_toggle.setChecked(true)
        }
        yincang_toggle.setOnToggleChanged { on ->
            if (on) {
                phoneMode = 1
            } else {
                phoneMode = 0
            }
        }

        phone_edit.setText(phone)
        // Places the cursor after the prefilled number.
        phone_edit.setSelection(phone.length)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone")
        phoneMode = intent.getIntExtra("phoneMode",0)
        // initView reads phone and phoneMode, so it is called only after both extras are stored.
        initView()
    }

    private fun initData() {
    }
}
