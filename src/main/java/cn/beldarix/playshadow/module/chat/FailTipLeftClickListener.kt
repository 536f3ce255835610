/*
 * Handles a tap on the left failure tip of a chat message by restarting the attachment download
 * through the Hyphenate chat manager, with FailTipLeftStatusCallback attached as the message's
 * status callback.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.ImageButton
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

class FailTipLeftClickListener(private val view: View, val recycler: ChatInitChatRecycler, val info: MessageBean, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val button = view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)
        if (!button.isSelected) {// 是选中状态时 不让再进行点击了
            info.isClickRetry = true
            info.emMessage.setMessageStatusCallback(FailTipLeftStatusCallback(this))// 设置新的监听 用于重新下载
            //设置当前消息为处理中
            info.emMessage.status = EMMessage.Status.INPROGRESS
            // The row is redrawn in the in-progress state before the download starts, so the
            // spinner shows before any status callback can arrive.
            recycler.mAdapter.notifyItemChanged(position)
            //重新下载附件
            val manager = EMClient.getInstance().chatManager()
            manager.downloadAttachment(info.emMessage)
        }
    }
}
