/*
 * Handles taps on a chat video thumbnail. When vodPath is empty or its file is missing, it shows
 * the row as in progress and downloads the attachment. A ChatDownloadCallback receives the outcome
 * and later plays the video or marks it failed. Otherwise the local file plays at once.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.vod.VideoPlayActivity
import cn.beldarix.playshadow.widget.record.FileUtils
import com.hyphenate.chat.EMChatManager
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

// 视频缩略图点击监听
class ChatVideoClickListener(val owner: ChatRecyclerCallback, val info: MessageBean,
                             val position: Int) : View.OnClickListener {

    override fun onClick(it: View) {
        if (!FastClickUtil.isFastClick()) {
            // 本地视频文件不存在时先下载附件
            if (info.vodPath.isNullOrEmpty() || !FileUtils.isFileExists(info.vodPath)) {
                info.isClickRetry = true // 正在重试点击状态
                // The callback is registered before downloadAttachment and receives this listener,
                // which lets it reach info, owner and position.
                info.emMessage.setMessageStatusCallback(ChatDownloadCallback(this))
                info.emMessage.status = EMMessage.Status.INPROGRESS
                // Refreshing here makes the row show the in-progress state while the download
                // runs.
                owner.mAdapter.notifyItemChanged(position)
                val chatManager: EMChatManager = EMClient.getInstance().chatManager()
                chatManager.downloadAttachment(info.emMessage) // 下载
            } else {
                VideoPlayActivity.newInstance(owner.activity.mContext, info.vodThumbPath, info.vodPath)
            }
        }
    }


}
