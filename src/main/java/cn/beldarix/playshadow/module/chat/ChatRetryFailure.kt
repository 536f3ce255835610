/*
 * Marks the message of a ChatRetryCallback's listener as FAIL and refreshes that listener's row in
 * the adapter.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.playshadow.bean.MessageBean
import com.hyphenate.chat.EMMessage

// 下载失败的回调
class ChatRetryFailure(private val callback: ChatRetryCallback) : Runnable{

    override fun run() {
        val info: MessageBean = callback.listener.info
        info.emMessage.status = EMMessage.Status.FAIL
        callback.listener.owner.mAdapter.notifyItemChanged(callback.listener.position)
    }
}
