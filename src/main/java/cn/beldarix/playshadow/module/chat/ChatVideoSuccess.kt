/*
 * Posted to the UI thread after a video download succeeds, it marks the message SUCCESS, refreshes
 * its row and plays the video from vodPath. ChatDownloadCallback set that path to the local file
 * for video bodies.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import com.hyphenate.chat.EMMessage

// 视频下载成功的回调
class ChatVideoSuccess(private val callback: ChatDownloadCallback) : Runnable {
    override fun run() {
        val info: MessageBean = callback.listener.info
        info.emMessage.status = EMMessage.Status.SUCCESS
        callback.listener.owner.mAdapter.notifyItemChanged(callback.listener.position)
        VideoPlayActivity.newInstance(callback.listener.owner.activity.mContext, info.vodThumbPath, info.vodPath)
    }

}
