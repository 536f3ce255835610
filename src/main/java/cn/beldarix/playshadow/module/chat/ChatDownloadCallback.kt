/*
 * Receives the result of a video attachment download that ChatVideoClickListener starts. On
 * success it points the message's vodPath at the downloaded local file and posts ChatVideoSuccess
 * to the UI thread to refresh the row and play the video. On error it posts ChatVideoFailure
 * instead, and progress is only logged.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMVideoMessageBody

// 视频下载的回调
class ChatDownloadCallback(val listener: ChatVideoClickListener) : EMCallBack {
    override fun onSuccess() {
        val info = listener.info
        val msg = info.emMessage
        val videoMessageBody = msg.body
        if (videoMessageBody is EMVideoMessageBody) {
            LogUtil.show("====onSuccess==" + videoMessageBody.localUrl + "===setMessageStatusCallback===", "环信")
            // This must run before ChatVideoSuccess is posted, because that runnable plays
            // whatever vodPath holds.
            info.vodPath = videoMessageBody.localUrl // 视频地址改为本地路径
        }

        listener.owner.activity.runOnUiThread(ChatVideoSuccess(this)) // 播放
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==$progress=", "环信")
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====$error=", "环信")
        listener.owner.activity.runOnUiThread(ChatVideoFailure(this))
    }
}
