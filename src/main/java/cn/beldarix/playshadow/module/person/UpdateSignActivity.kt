/*
 * Edits a signature text of at most 25 characters with emoji filtered out, and returns it by
 * posting an EventUpdateInfo over EventBus. The launcher passes the current signature as the
 * "sign" extra, and onCreate stores it before calling initView. initView installs the input
 * filters and a character-count watcher, then prefills the field. On confirm an empty text is
 * refused with a toast; otherwise the event is posted with type 5 and the activity finishes.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_update_sign.*

import org.greenrobot.eventbus.EventBus

class UpdateSignActivity : AppBaseActivity() {
    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_sign
    }

    companion object {
        /**
         * The extra key "sign" must match the one read in onCreate.
         */
        fun newInstance(mContext: Context, sign: String) {
            mContext.startActivity(
                Intent(mContext, UpdateSignActivity::class.java)
                    .putExtra("sign", sign)
            )
        }

    }

    private var sign = ""

    override fun onResume() {
        super.onResume()
        // Open the soft keyboard once the input field has been laid out
        address_edit.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                address_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                address_edit.postDelayed({
                    showSoft(address_edit)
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
        biaoti_text.text = "个性签名"
        tijiao_text.text = "确定"
        tijiao_text.visibility = View.VISIBLE
        tijiao_text.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            // Shadows the field, so the posted value is the current text rather than the launch
            // value.
            val sign = address_edit.text.toString()
            if (TextUtils.isEmpty(sign)) {
                showToast("个人简介不能为空")
                return@setOnClickListener
            }
            AppUtil.hideInput(this)
            val event = EventUpdateInfo()
            event.type = 5
            event.sign = sign
            // Nothing is posted when the text is empty or FastClickUtil drops the click.
            EventBus.getDefault().post(event)
            finish()

        }
        // Tapping the surrounding layout also asks for the keyboard for the field, so the whole
        // area acts as the input target.
        jianjie_layout.setOnClickListener {
            showSoft(address_edit)
        }
        // The filters apply to typed and pasted text and also to setText, so a launch signature
        // longer than 25 characters is cut to 25 when it is prefilled below.
        address_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterEmoji(),InputFilter.LengthFilter(25))
        address_edit.addTextChangedListener(object : TextWatcher {
            // Updates the counter after every change: "hello" shows 5/25 and a cleared field shows
            // 0/25. The 25 here mirrors the LengthFilter and must change with it.
            override fun afterTextChanged(s: Editable) {
                val size = s.toString()
                if (TextUtils.isEmpty(size)) {
                    sign_tip_text.text = "0/25"
                } else {
                    sign_tip_text.text = size.length.toString() + "/25"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The text is set after the filters and the watcher are installed, so the prefilled text
        // is filtered and the counter starts at the right count.
        address_edit.setText(sign)
        // Uses the field's length rather than sign.length because filtering can leave fewer
        // characters than the launch value. A larger index would be out of range for setSelection.
        address_edit.setSelection(address_edit.text.length)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sign = intent.getStringExtra("sign")
        initView()
    }

    private fun initData() {
    }
}
