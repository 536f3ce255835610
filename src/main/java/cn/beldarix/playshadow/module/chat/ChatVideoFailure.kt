/*
 * Posted to the UI thread after a failed video download, it marks the message FAIL and refreshes
 * its row.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.playshadow.bean.MessageBean
import com.hyphenate.chat.EMMessage

// 视频下载失败的回调
class ChatVideoFailure(private val callback: ChatDownloadCallback) : Runnable{

    override fun run() {
        val info: MessageBean = callback.listener.info
        info.emMessage.status = EMMessage.Status.FAIL
        callback.listener.owner.mAdapter.notifyItemChanged(callback.listener.position)
    }
}
