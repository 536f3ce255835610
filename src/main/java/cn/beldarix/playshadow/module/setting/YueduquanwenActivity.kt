/*
 * Shows the full details of one video. newInstance posts the VideoInfoBean as a sticky VideoEvent
 * and then starts this screen. The sticky subscriber stores the bean in info, and initView, run
 * from onCreate, uses it to fill the title, description with @-mentions, topic or ad line, author
 * and time, and to wire the clicks that open a web page or a topic. The event stays posted until
 * the screen finishes.
 */
package cn.beldarix.playshadow.module.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.EventBusUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.AppBaseActivity
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.person.TopicDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/***
 * 阅读全文
 */
class YueduquanwenActivity : AppBaseActivity() {
    /**
     * Only eventInfo sets this, but initView reads it at once, so the VideoEvent must be delivered
     * before onCreate reaches initView; otherwise the lateinit access throws.
     */
    private lateinit var info: VideoInfoBean

    companion object {
        fun newInstance(mContext: Context, videoInfoBean: VideoInfoBean) {
            val event =
                VideoEvent()
            event.videoInfoBean = videoInfoBean
            // The event is posted before the start call, so it is already waiting as a sticky
            // event when the new screen subscribes.
            EventBusUtil.postSticky(event)
            mContext.startActivity(Intent(mContext, YueduquanwenActivity::class.java))
        }
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: YueduquanwenActivity.VideoEvent) {
        info = event.videoInfoBean
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the VideoEvent is cleared, and only when the screen is really finishing, so a
        // recreated instance of this screen still gets its bean.
        if (isFinishing) {
            EventBus.getDefault().removeStickyEvent(VideoEvent::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_yueduquanwen
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        findViewById<TypeFaceTextView>(R.id.title_text).text =
            if (!info.name.isNullOrEmpty()) info.name else "视频详情"
        findViewById<TypeFaceTextView>(R.id.description_text).text =
            StringUtil.decode(info.description)
        // When there are mentions, the plain description is replaced. Each user in atList becomes
        // an "@name" keyword for AppUtil.putStrMulti, with its id at the same index. For example,
        // users A (id 5) and B (id 9) give ["@A", "@B"] and [5, 9].
        if (info.atList.size > 0) {
            val listTemp = ArrayList<String>()
            val listTempId = ArrayList<Int>()
            for (atBean in info.atList) {
                listTemp.add("@" + atBean.userNameX)
                listTempId.add(atBean.userIdX)
            }
            val keywords = listTemp.toTypedArray()
            val keywordsId = listTempId.toTypedArray()
            findViewById<TypeFaceTextView>(R.id.description_text).text =
                AppUtil.putStrMulti(
                    findViewById<TypeFaceTextView>(R.id.description_text),
                    mContext as Context, keywords, keywordsId,
                    StringUtil.decode(info.description)
                )
        }
        // With an externalUrl the line reads "广告", plus "/vodTime" when present, so vodTime
        // "03:20" gives "广告/03:20". Otherwise the topic name leads when there is one, and with no
        // topic the line is just vodTime or empty.
        if (!TextUtils.isEmpty(info.externalUrl)) {
            findViewById<TypeFaceTextView>(R.id.topic_time_text).text =
                "广告" + if (info.vodTime.isNullOrEmpty()) "" else "/" + info.vodTime
        } else {
            if (info.topicName.isNullOrEmpty()) {
                findViewById<TypeFaceTextView>(R.id.topic_time_text).text = info.vodTime ?: ""
            } else
                findViewById<TypeFaceTextView>(R.id.topic_time_text).text =
                    "" + info.topicName + "" + if (info.vodTime.isNullOrEmpty()) "" else "/" + info.vodTime
        }
        // The ad tip is shown only for items with an externalUrl, so its listener below can only
        // be reached for those items.
        findViewById<TypeFaceTextView>(R.id.ad_tip_text).visibility =
            if (!TextUtils.isEmpty(info.externalUrl)) View.VISIBLE else View.GONE
        findViewById<TypeFaceTextView>(R.id.ad_tip_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                WebViewActivity.newInstance(
                    mContext as Context,
                    info.externalUrl,
                    info.externalName,
                    false, "", false, true
                )
            }
        }
        // Clicks follow the same order as the text: the external link first, then the topic, but
        // only if it has a name. With neither, a click does nothing.
        findViewById<TypeFaceTextView>(R.id.topic_time_text).setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                if (!TextUtils.isEmpty(info.externalUrl)) {
                    WebViewActivity.newInstance(
                        mContext as Context,
                        info.externalUrl,
                        info.externalName,
                        false, "", false, true
                    )
                } else {
                    if (!info.topicName.isNullOrEmpty())
                        TopicDetailActivity.newInstance(mContext as Context, info.topicId)
                }
            }

        }
        findViewById<TypeFaceTextView>(R.id.user_name_text).text = info.userName
        findViewById<TypeFaceTextView>(R.id.time_text).text = info.createTimeStr
        initData()
    }

    private fun initData() {

    }

    /**
     * Carries the bean from newInstance to eventInfo. It holds an empty VideoInfoBean until one is
     * assigned.
     */
    class VideoEvent {
        var videoInfoBean: VideoInfoBean = VideoInfoBean()
    }

}
