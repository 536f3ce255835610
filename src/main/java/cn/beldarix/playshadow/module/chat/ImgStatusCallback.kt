/*
 * Listens for the send status of one chat message handed to the Hyphenate SDK. Each result is
 * logged with the calling thread's name and then handled on the UI thread.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent
import com.hyphenate.EMCallBack
import org.greenrobot.eventbus.EventBus

/**
 * info is the row of the sent image; that row is redrawn when the send ends.
 */
class ImgStatusCallback(private val activity: ChatActivity, private val info: MessageBean): EMCallBack {

    override fun onSuccess() {
        LogUtil.show("====onSuccess=====setMessageStatusCallback=========" + Thread.currentThread().name + "=", "环信")
        // Adapter changes must run on the main thread, hence runOnUiThread. On success a
        // MessageEvent is also posted, which onError does not do.
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(activity.mList.indexOf(info))
            EventBus.getDefault().post(MessageEvent())
        }
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback==", "环信")
        activity.runOnUiThread {
            activity.mAdapter.notifyItemChanged(activity.mList.indexOf(info))
        }
    }

    /**
     * Progress is only logged; the row is not redrawn until the send ends.
     */
    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }

}
