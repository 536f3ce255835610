/*
 * Handles timed messages for one video row's bean on the looper of the thread that builds it,
 * since the no-argument Handler constructor binds to that thread's looper; the casts expect info
 * to be a VideoInfoBean.
 */
package cn.beldarix.playshadow.module.vod

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean

@SuppressLint("HandlerLeak")
class VodUserMessageHandler(private val adapter: VodUserRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder)
    : Handler() {

    override fun handleMessage(msg: Message?) {
        // Only WHAT_HIDE acts; it hides the item's bottom layout and clears showSeekBar.
        if (msg != null && msg.what == VodPlayActivity2.WHAT_HIDE) {
            (info as VideoInfoBean).bottomLayout.visibility = View.GONE
            (info as VideoInfoBean).showSeekBar = false
        }
    }
}
