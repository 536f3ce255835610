/*
 * Lets the user edit their email and passes the result on through EventBus instead of returning an
 * activity result. onCreate reads the starting value from the "email" extra set by newInstance,
 * then calls initView, which puts it in the field and wires the confirm button. On confirm, the
 * text has to pass StringUtil.isEmail; if it does, the keyboard is hidden, an EventUpdateInfo with
 * type 7 and the text is posted, and the screen closes. Each onResume opens the keyboard once the
 * field has been laid out.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import org.greenrobot.eventbus.EventBus

class UpdateEmailActivity : AppBaseActivity() {

    /**
     * Starting email from the intent; it is only filled in onCreate, before initView uses it.
     */
    private var email = ""

    companion object {
        /**
         * The caller gets the new email only through the EventUpdateInfo posted on confirm, never
         * as an activity result.
         */
        fun newInstance(mContext: Context, email: String) {
            mContext.startActivity(
                Intent(mContext, UpdateEmailActivity::class.java)
                    .putExtra("email", email)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_email
    }

    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "修改邮箱"

        findViewById<TypeFaceTextView>(R.id.tijiao_text).text = "确定"
        findViewById<TypeFaceTextView>(R.id.tijiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.tijiao_text).setOnClickListener(View.OnClickListener {
            // Clicks for which FastClickUtil.isFastClick returns true are ignored, with no
            // feedback.
            if (!FastClickUtil.isFastClick()) {
                val temp = findViewById<TypeFaceEditText>(R.id.email_edit).text.toString()
                // Whether the input is accepted depends entirely on StringUtil.isEmail; rejected
                // text keeps the screen open and shows a toast.
                if (!StringUtil.isEmail(temp)) {
                    showToast("请输入正确的邮箱地址")
                    return@OnClickListener
                }
                AppUtil.hideInput(this@UpdateEmailActivity)
                val event = EventUpdateInfo()
                event.type = 7
                event.email = temp
                // Posted before finish(), so the value is handed off before this screen goes away.
                EventBus.getDefault().post(event)
                finish()
            }
        })


        // No input filters are set on this field, so the text is shown exactly as passed in.
        findViewById<TypeFaceEditText>(R.id.email_edit).setText(email)
        // Because nothing alters the text on setText, email.length is the field's end and the
        // caret lands after the last character.
        findViewById<TypeFaceEditText>(R.id.email_edit).setSelection(email.length)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, which reads this field.
        email = intent.getStringExtra("email")
        initView()
    }

    override fun onResume() {
        super.onResume()

        // Open the keyboard once the edit field has been laid out
        findViewById<TypeFaceEditText>(R.id.email_edit).viewTreeObserver.addOnGlobalLayoutListener(
            object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call, so the keyboard is requested once per resume and
                    // not on every layout pass.
                    findViewById<TypeFaceEditText>(R.id.email_edit).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    // Waits a further 100 ms after that layout pass before calling showSoft.
                    findViewById<TypeFaceEditText>(R.id.email_edit).postDelayed({
                        showSoft(findViewById(R.id.email_edit))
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
