/*
 * Lets the user pick one of three privacy options and broadcasts each pick over EventBus.
 * newInstance passes the current choice as an Int extra. onCreate reads that extra before building
 * the view, so the matching button starts selected. Every click clears all three selections,
 * selects the tapped button and posts a PublishEvent carrying that button's text and its index 0,
 * 1 or 2.
 */
package cn.beldarix.playshadow.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.module.setting.PublishEvent

import kotlinx.android.synthetic.main.activity_publish_yinsi_setting.*

import org.greenrobot.eventbus.EventBus

class SelectYinsiActivity : AppBaseActivity() {

    /**
     * Index of the preselected option: 0 for gongkai, 1 for haoyou, 2 for simi. It falls back to 0
     * when the intent has no extra.
     */
    private var yinsiIndex = 0

    companion object {
        fun newInstance(mContext: Context,yinsiIndex: Int) {
            mContext.startActivity(Intent(mContext, SelectYinsiActivity::class.java).putExtra("yinsiIndex", yinsiIndex))
        }
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_publish_yinsi_setting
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

    override fun initView() {
        biaoti_text.text = "隐私设置"

        // An index outside 0..2 matches no branch, so the screen opens with no option selected.
        when (yinsiIndex) {
            0 -> {
                gongkai.isSelected = true
            }
            1 -> {
                haoyou.isSelected = true
            }
            2 -> {
                simi.isSelected = true
            }
        }

        // The screen stays open after a choice, and each tap posts a new event, even when the
        // already selected option is tapped again.
        gongkai.setOnClickListener {
            initSelect()
            gongkai.isSelected =true
            postEvent(gongkai.text.toString(),0)
        }

        haoyou.setOnClickListener {
            initSelect()
            haoyou.isSelected =true
            postEvent(haoyou.text.toString(),1)
        }

        simi.setOnClickListener {
            initSelect()
            simi.isSelected =true
            postEvent(simi.text.toString(),2)
        }

        initData()
    }

    private fun postEvent(name: String,index:Int) {
        val publishEvent = PublishEvent()
        // The event is tagged with type 4 and carries both the visible label and the numeric
        // index, so a subscriber gets both forms of the choice.
        publishEvent.type = 4
        publishEvent.yinsiName = name
        publishEvent.yinsiIndex = index
        EventBus.getDefault().post(publishEvent)
    }

    private fun initSelect() {
        gongkai.isSelected =false
        haoyou.isSelected =false
        simi.isSelected =false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before initView, because initView reads yinsiIndex to decide which button
        // starts selected.
        yinsiIndex = intent.getIntExtra("yinsiIndex",0)
        initView()
    }

    private fun initData() {

    }

}
