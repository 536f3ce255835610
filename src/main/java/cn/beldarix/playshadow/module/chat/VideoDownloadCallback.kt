/*
 * Receives the result of a video attachment download and works on the message bean, chat list and
 * row position of the listener passed in. On success it stores the local file path, marks the
 * message successful, refreshes the row and opens the player. On failure it marks the message
 * failed and refreshes the row.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody

class VideoDownloadCallback constructor(private val outer: VideoDownloadClickListener) : EMCallBack {

    override fun onSuccess() {
        // 下载视频成功
        if (outer.info.emMessage.body is EMVideoMessageBody) {
            val body = outer.info.emMessage.body as EMVideoMessageBody
            LogUtil.show("====onSuccess==" + body.localUrl + "===setMessageStatusCallback===", "环信")
            // Only a video body supplies localUrl, so for any other body vodPath keeps its earlier
            // value.
            outer.info.vodPath = body.localUrl
        }
        // Adapter notifications must happen on the main thread, so the status change and row
        // refresh are posted with runOnUiThread.
        outer.recycler.activity.runOnUiThread(object : Runnable {
            override fun run() {
                outer.info.emMessage.status = EMMessage.Status.SUCCESS// 下载成功
                outer.recycler.mAdapter.notifyItemChanged(outer.position)
                VideoPlayActivity.newInstance(outer.recycler.activity.getMContext(), outer.info.vodThumbPath!!, outer.info.vodPath!!)
            }
        })
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======setMessageStatusCallback====" + error + "=", "环信")
        outer.recycler.activity.runOnUiThread(object : Runnable {
            override fun run() {
                outer.info.emMessage.status = EMMessage.Status.FAIL// 下载失败
                outer.recycler.mAdapter.notifyItemChanged(outer.position)
            }
        })
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
    }
}
