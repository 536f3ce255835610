/*
 * Lets the user edit their address and hands the result to the rest of the app through an EventBus
 * event rather than an activity result. onCreate reads the starting text from the "address" extra
 * that newInstance sets, then calls initView, which fills the edit field and wires the confirm
 * button, the tap-to-focus row, the input filters and a live character counter. On confirm, empty
 * input is rejected; otherwise the keyboard is hidden, an EventUpdateInfo with type 10 and the
 * text is posted, and the screen finishes. Each onResume waits for the next layout pass and then
 * opens the keyboard on the field.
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
import android.widget.LinearLayout
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import org.greenrobot.eventbus.EventBus

class UpdateAddressActivity : AppBaseActivity() {

    /**
     * Starting address, copied from the intent in onCreate; initView has to run after that copy or
     * the field starts blank.
     */
    private var address = ""

    companion object {
        /**
         * The edited address never comes back to the caller as an activity result; it only arrives
         * as the EventUpdateInfo posted on confirm, so whoever needs it must be subscribed on
         * EventBus.
         */
        fun newInstance(mContext: Context, address: String) {
            mContext.startActivity(
                Intent(mContext, UpdateAddressActivity::class.java)
                    .putExtra("address", address)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_address
    }

    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "地址"

        findViewById<TypeFaceTextView>(R.id.tijiao_text).text = "确定"
        findViewById<TypeFaceTextView>(R.id.tijiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.tijiao_text).setOnClickListener(View.OnClickListener {
            // Clicks for which FastClickUtil.isFastClick returns true are dropped silently, with
            // no toast and no event.
            if (!FastClickUtil.isFastClick()) {
                val temp = findViewById<TypeFaceEditText>(R.id.address_edit).text.toString()
                // Only zero-length text is rejected here; TextUtils.isEmpty checks length alone,
                // so an address made only of spaces passes.
                if (TextUtils.isEmpty(temp)) {
                    showToast("地址不能为空")
                    return@OnClickListener
                }
                AppUtil.hideInput(this@UpdateAddressActivity)
                val event = EventUpdateInfo()
                event.type = 10
                event.address = temp
                // The event is posted before finish(), so the new value is handed off while this
                // screen still exists.
                EventBus.getDefault().post(event)
                finish()
            }
        })



        // Makes the whole jianjie_layout row a touch target that focuses the address field and
        // opens the keyboard through showSoft.
        findViewById<LinearLayout>(R.id.jianjie_layout).setOnClickListener {
            showSoft(findViewById(R.id.address_edit))
        }
        // Filters act on setText as well as on typing, so a starting address longer than 100
        // characters is cut to 100 when it is shown.
        findViewById<TypeFaceEditText>(R.id.address_edit).filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(100)
        )
        findViewById<TypeFaceEditText>(R.id.address_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the counter at length over 100; for example, 37 characters show "37/100".
            // Because LengthFilter caps the text, the count never goes past 100.
            override fun afterTextChanged(s: Editable) {
                val temp = s.toString()
                if (TextUtils.isEmpty(temp)) {
                    findViewById<TypeFaceTextView>(R.id.sign_tip_text).text = "0/100"
                } else {
                    findViewById<TypeFaceTextView>(R.id.sign_tip_text).text =
                        temp.length.toString() + "/100"
                }
            }

        })
        // Set after the TextWatcher is attached, so the counter already reflects the starting
        // address when the screen opens.
        findViewById<TypeFaceEditText>(R.id.address_edit).setText(address)
        // Puts the caret after the last character, reading the length from the field because the
        // filters may have shortened the text.
        findViewById<TypeFaceEditText>(R.id.address_edit).setSelection(findViewById<TypeFaceEditText>(R.id.address_edit).text.length)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before initView, which copies this value into the field.
        address = intent.getStringExtra("address")
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Open the keyboard once the edit field has been laid out
        findViewById<TypeFaceEditText>(R.id.address_edit).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on its first call, so the keyboard opens once per resume rather than on
                // every later layout pass.
                findViewById<TypeFaceEditText>(R.id.address_edit).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
                // showSoft runs 100 ms after that first layout pass, not during it.
                findViewById<TypeFaceEditText>(R.id.address_edit).postDelayed({
                    showSoft(findViewById(R.id.address_edit))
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

    private fun initData() {
    }
}
