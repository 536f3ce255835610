/*
 * Loads the user's privacy settings from the server into three switches and a who-can-message
 * label, lets the user change them, and saves them all in one request when the screen is
 * destroyed. initView wires the rows and calls initData, which shows the loading view and calls
 * requestGetSet; retry repeats that request. A new who-can-message choice arrives through
 * updateInfo as an event tagged with this class name, and it updates yinsiIndex and the label.
 * settingsLoaded stays false until a load returns data, so a screen that never loaded sends no
 * save.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.appbean.YinsiSetBean
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.EventMessage
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_yinsi_shezhi.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 隐私设置
 */
class YinsiShezhiActivity : AppBaseActivity() {

    /**
     * This is the server code for who may send messages. requestGetSet maps 0 to 3 onto the label
     * texts, and requestSet sends the value back as it stands.
     */
    private var yinsiIndex = 0
    private var settingsLoaded = false
    private var yinsiName = "所有人"

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yinsi_shezhi
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Settings are saved only here, once they have been loaded, in one request sent as the
        // screen is destroyed, carrying the current switch states and yinsiIndex.
        if (settingsLoaded) {
            requestSet()
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(eventMessage: EventMessage<PublishEvent>) {
        // Events of other types are ignored, so only events tagged with this class name change the
        // choice.
        if (YinsiShezhiActivity::class.java.name == eventMessage.eventType) {
            val event = eventMessage.eventData
            yinsiName = event.yinsiName
            yinsiIndex = event.yinsiIndex
            can_send_message.text = event.yinsiName
        }
    }

    override fun initView() {
        biaoti_text.text = "隐私设置"
        // The switch listeners only log. The saved values are read from the switches' isChecked in
        // requestSet.
        yunxu_tuijian.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }
        }
        jinzhi_pinglun.setOnToggleChanged {
            if (it) {
                LogUtil.show("打开")
            } else {
                LogUtil.show("关闭")
            }
        }
        can_send_message.text = yinsiName
        can_send_message_layout.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // The current yinsiIndex is passed along, and FastClickUtil keeps fast repeated
                // taps from opening the screen twice.
                CanSendMsgToMeActivity.newInstance(mContext, yinsiIndex)
            }
        }
        heimingdan.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                MyHeimingdanActivity.newInstance(mContext)
            }
        }
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initData() {
        showLoading()
        requestGetSet()
    }

    override fun retry() {
        super.retry()
        requestGetSet()
    }

    private fun requestGetSet() {
        mContext.addSub().add(HttpClient.create(this).getSetInfoBean().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<YinsiSetBean>(mContext, this) {
            override fun next(t: BaseResponse<YinsiSetBean>) {
                showContentView()
                t.data?.let {
                    // Each flag counts as on for any non-zero value. For example,
                    // allowRecommendFriends 1 checks the switch, and requestSet later sends 1
                    // while it stays checked.
                    yunxu_tuijian.isChecked = it.allowRecommendFriends != 0
                    jinzhi_pinglun.isChecked = it.banStrangeComment != 0
                    chakan_dianzan_shouc.isChecked = it.isHideLike != 0
                    yinsiIndex = it.whoCanSendMes
                    settingsLoaded = true
                    // An index outside 0 to 3 is still stored but leaves the label at its previous
                    // text.
                    when (yinsiIndex) {
                        0 -> {
                            can_send_message.text = "所有人"
                        }
                        1 -> {
                            can_send_message.text = "仅互相关注的人"
                        }
                        2 -> {
                            can_send_message.text = "我关注的人"
                        }
                        3 -> {
                            can_send_message.text = "不允许任何人"
                        }
                    }
                }
            }
        }))
    }

    private fun requestSet() {
        mContext.addSub().add(HttpClient.create(this)
                .updateYinsiSet(if (yunxu_tuijian.isChecked) 1 else 0,
                        if (jinzhi_pinglun.isChecked) 1 else 0,
                        if (chakan_dianzan_shouc.isChecked) 1 else 0, yinsiIndex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this) {
                    override fun next(t: BaseResponse<String>) {
                        // The response data is not used, and nothing on screen changes after
                        // saving.
                        t.data?.let {
                        }
                    }
                })
        )
    }


    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, YinsiShezhiActivity::class.java))
        }
    }
}
