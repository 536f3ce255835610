/*
 * Lets the user edit their nickname and passes the result on through EventBus instead of returning
 * an activity result. onCreate reads the starting value from the "name" extra set by newInstance,
 * then initView sets filters and the field text and wires the confirm button. On confirm, the text
 * must be non-empty and 4 to 12 characters long; if so, the keyboard is hidden, an EventUpdateInfo
 * with type 2 and the name is posted, and the screen closes. Each onResume opens the keyboard once
 * the field has been laid out.
 */
package cn.beldarix.playshadow.module.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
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

class UpdateNameActivity : AppBaseActivity() {

    /**
     * Starting name, copied from the intent in onCreate before initView puts it in the field.
     */
    private var name = ""

    companion object {
        /**
         * The edited name reaches the caller only through the EventUpdateInfo posted on confirm,
         * never as an activity result.
         */
        fun newInstance(mContext: Context, name: String) {
            mContext.startActivity(
                Intent(mContext, UpdateNameActivity::class.java)
                    .putExtra("name", name)
            )
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_name
    }

    override fun initView() {

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "修改昵称"

        findViewById<TypeFaceTextView>(R.id.tijiao_text).text = "确定"
        findViewById<TypeFaceTextView>(R.id.tijiao_text).visibility = View.VISIBLE
        findViewById<TypeFaceTextView>(R.id.tijiao_text).setOnClickListener(View.OnClickListener {
            // Clicks for which FastClickUtil.isFastClick returns true are dropped with no toast.
            if (!FastClickUtil.isFastClick()) {
                val temp = findViewById<TypeFaceEditText>(R.id.name_edit).text.toString()
                // The empty check comes first so that blank input gets its own message rather than
                // the length message.
                if (TextUtils.isEmpty(temp)) {
                    showToast("昵称不能为空")
                    return@OnClickListener
                }
                // Bounds are inclusive and count UTF-16 chars; for example, 3 characters are
                // rejected and 4 or 12 are accepted. Since LengthFilter(12) blocks typing past 12,
                // in practice only the lower bound trips here.
                if (temp.length < 4 || temp.length > 12) {
                    showToast("请输入4-12个字符")
                    return@OnClickListener
                }
                AppUtil.hideInput(this@UpdateNameActivity)
                val event = EventUpdateInfo()
                event.type = 2
                event.name = temp
                // Posted before finish(), so subscribers get the name before this screen goes
                // away.
                EventBus.getDefault().post(event)
                finish()
            }
        })
        // Filters also act on the setText call below, so a starting name longer than 12 characters
        // is cut to 12 when it is shown.
        findViewById<TypeFaceEditText>(R.id.name_edit).filters = arrayOf(
            AppUtil.getInputFilterEmoji(),
            InputFilter.LengthFilter(12)
        )
        findViewById<TypeFaceEditText>(R.id.name_edit).setText(name)
        // Reads the length from the field instead of from name, because the filters may have
        // shortened the text.
        findViewById<TypeFaceEditText>(R.id.name_edit).setSelection(findViewById<TypeFaceEditText>(R.id.name_edit).text.length)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede initView, which reads this field.
        name = intent.getStringExtra("name")
        initView()
    }

    override fun onResume() {
        super.onResume()

        // Open the keyboard once the edit field has been laid out
        findViewById<TypeFaceEditText>(R.id.name_edit).viewTreeObserver.addOnGlobalLayoutListener(
            object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on its first call, so the keyboard opens once per resume instead of
                    // on every later layout pass.
                    findViewById<TypeFaceEditText>(R.id.name_edit).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    // showSoft runs 100 ms after the first layout pass following resume.
                    findViewById<TypeFaceEditText>(R.id.name_edit).postDelayed({
                        showSoft(findViewById(R.id.name_edit))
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
