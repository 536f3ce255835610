/*
 * Handles taps on a short-video chat bubble. If the video file is already on disk it plays at
 * once; otherwise the attachment is downloaded first. To download, it registers a status callback
 * on the message, marks the row in progress and asks the chat manager to fetch the file. The
 * callback then records the local path, updates the row's status and, on success, opens the
 * player.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import cn.beldarix.playshadow.widget.record.FileUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVideoMessageBody

/**
 * 短视频点击事件
 */
class VideoMessageClickListener constructor(val recycler: ChatRecycler, val info: MessageBean, val position:Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (FastClickUtil.isFastClick()){return}
        // Both checks are needed: a null or empty path skips the file lookup, and a saved path
        // whose file was deleted still forces a fresh download.
        if (!info.vodPath.isNullOrEmpty() && FileUtils.isFileExists(info.vodPath)) {
            VideoPlayActivity.newInstance(recycler.activity.getMContext(),info.vodThumbPath,info.vodPath)
        }else{
            // The callback is attached before downloadAttachment is called, so the result has a
            // listener to report to.
            info.emMessage.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    // 下载视频成功
                    if (info.emMessage.body is EMVideoMessageBody) {
                        val body = info.emMessage.body as EMVideoMessageBody
                        LogUtil.show("====onSuccess==" + body.localUrl + "===setMessageStatusCallback===", "环信")
                        info.vodPath = body.localUrl
                    }
                    // Status and row refresh are posted to the main thread, where adapter
                    // notifications belong.
                    recycler.activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            info.emMessage.status = EMMessage.Status.SUCCESS// 下载成功
                            recycler.mAdapter.notifyItemChanged(position)
                            VideoPlayActivity.newInstance(recycler.activity.getMContext(), info.vodThumbPath!!, info.vodPath!!)
                        }
                    })
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("====onError======setMessageStatusCallback====" + error + "=", "环信")
                    recycler.activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            info.emMessage.status = EMMessage.Status.FAIL// 下载失败
                            recycler.mAdapter.notifyItemChanged(position)
                        }
                    })
                }
                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
                }
            })
            // Marking the message INPROGRESS and refreshing lets the row redraw before the
            // download finishes.
            info.emMessage.status = EMMessage.Status.INPROGRESS// 开始下载
            recycler.mAdapter.notifyItemChanged(position)
            val client = EMClient.getInstance().chatManager()
            client.downloadAttachment(info.emMessage)
        }
    }
}
