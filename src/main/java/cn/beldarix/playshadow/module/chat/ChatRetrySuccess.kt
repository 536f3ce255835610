/*
 * Marks the message of a ChatRetryCallback's listener as SUCCESS, refreshes its row, and then
 * opens VideoPlayActivity with the message's thumbnail and video path.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import com.hyphenate.chat.EMMessage

// 下载成功的回调
class ChatRetrySuccess(private val callback: ChatRetryCallback) : Runnable {
    override fun run() {
        val info: MessageBean = callback.listener.info
        info.emMessage.status = EMMessage.Status.SUCCESS
        callback.listener.owner.mAdapter.notifyItemChanged(callback.listener.position)
        VideoPlayActivity.newInstance(callback.listener.owner.activity.mContext, info.vodThumbPath, info.vodPath)
    }

}
