/*
 * Lets the user pick who may send them messages from four options, indexed 0 to 3, and reports
 * each pick over the event bus. onCreate reads the current index from the intent before initView
 * marks the matching option as selected. Each tap clears all four selections, selects the tapped
 * option and posts its label and index to YinsiShezhiActivity. The screen itself stays open after
 * a pick.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View

import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity

class CanSendMsgToMeActivity : AppBaseActivity() {

    /**
     * Index of the current choice, taken from the "yinsiIndex" extra in onCreate and 0 when the
     * extra is absent. It is only read once, to set the first selection.
     */
    private var yinsiIndex = 0

    override fun getEmptyLayout(): View = findViewById<NestedScrollView>(R.id.root_layout)

    companion object {
        // The index goes in as the "yinsiIndex" extra that onCreate reads back.
        fun newInstance(mContext: Context, yinsiIndex: Int) = mContext.startActivity(Intent(mContext, CanSendMsgToMeActivity::class.java).putExtra("yinsiIndex", yinsiIndex))
    }

    override fun getLayoutId(): Int = R.layout.activity_can_send_msg_tome

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "谁可以给我发消息"

        // A value outside 0..3 matches no branch, so no option starts selected. For example, an
        // index of 2 selects woguanzhu.
        when (yinsiIndex) {
            0 -> {
                findViewById<TypeFaceTextView>(R.id.suoyouren).isSelected = true
            }
            1 -> {
                findViewById<TypeFaceTextView>(R.id.huxiangguanzhu).isSelected = true
            }
            2 -> {
                findViewById<TypeFaceTextView>(R.id.woguanzhu).isSelected = true
            }
            3 -> {
                findViewById<TypeFaceTextView>(R.id.guanbi).isSelected = true
            }
        }
        findViewById<TypeFaceTextView>(R.id.suoyouren).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            // Clearing all four first leaves only the tapped option selected after each tap.
            initSelect()
            findViewById<TypeFaceTextView>(R.id.suoyouren).isSelected = true
            postEvent(findViewById<TypeFaceTextView>(R.id.suoyouren).text.toString(), 0)
        }
        findViewById<TypeFaceTextView>(R.id.huxiangguanzhu).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            initSelect()
            findViewById<TypeFaceTextView>(R.id.huxiangguanzhu).isSelected = true
            postEvent(findViewById<TypeFaceTextView>(R.id.huxiangguanzhu).text.toString(), 1)
        }
        findViewById<TypeFaceTextView>(R.id.woguanzhu).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            initSelect()
            findViewById<TypeFaceTextView>(R.id.woguanzhu).isSelected = true
            postEvent(findViewById<TypeFaceTextView>(R.id.woguanzhu).text.toString(), 2)
        }
        findViewById<TypeFaceTextView>(R.id.guanbi).setOnClickListener {
            when {FastClickUtil.isFastClick() -> return@setOnClickListener
            }
            initSelect()
            findViewById<TypeFaceTextView>(R.id.guanbi).isSelected = true
            postEvent(findViewById<TypeFaceTextView>(R.id.guanbi).text.toString(), 3)
        }
        initData()
    }

    /**
     * The event is addressed with YinsiShezhiActivity's class name. It carries the tapped view's
     * label text along with its index, so the receiver gets both the text to show and the number.
     */
    private fun postEvent(name: String, index: Int) {
        val event = PublishEvent()
        event.yinsiName = name
        event.yinsiIndex = index
        EventBusUtil.post(EventMessage(YinsiShezhiActivity::class.java.name, event))
    }

    private fun initSelect() {
        findViewById<TypeFaceTextView>(R.id.suoyouren).isSelected = false
        findViewById<TypeFaceTextView>(R.id.huxiangguanzhu).isSelected = false
        findViewById<TypeFaceTextView>(R.id.woguanzhu).isSelected = false
        findViewById<TypeFaceTextView>(R.id.guanbi).isSelected = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because the when there reads yinsiIndex; otherwise the
        // first selection would always be the 0 option.
        yinsiIndex = intent.getIntExtra("yinsiIndex", 0)
        initView()
    }

    private fun initData() {

    }
}
