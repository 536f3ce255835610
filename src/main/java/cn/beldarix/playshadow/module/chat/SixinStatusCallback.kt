/*
 * Reports the send result of one chat message. onSuccess and onError both redraw that message's
 * row in ChatActivity's list. onSuccess also posts an empty MessageEvent on the default EventBus,
 * and onProgress only logs.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent
import com.hyphenate.EMCallBack
import org.greenrobot.eventbus.EventBus

/**
 * info is the row of the sent text; it is redrawn when the send finishes.
 */
class SixinStatusCallback(private val activity: ChatActivity, private val info: MessageBean): EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
        // runOnUiThread moves the adapter notification onto the main thread, because RecyclerView
        // changes must happen there.
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(activity.mList.indexOf(info))
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread { activity.mAdapter.notifyItemChanged(activity.mList.indexOf(info)) }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

}
