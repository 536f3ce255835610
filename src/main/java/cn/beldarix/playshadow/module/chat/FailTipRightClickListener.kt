/*
 * Handles a tap on the right failure tip by resending the message through the Hyphenate chat
 * manager. A new status callback is attached first. Then the status is set to in progress, the row
 * at position is redrawn, and only after that is the send started, so the callback is in place
 * before any result can come back. Success or error sets the final status and redraws the same
 * row. Success also posts a MessageEvent on the default EventBus.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.ImageButton
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.bean.MessageEvent
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.greenrobot.eventbus.EventBus

class FailTipRightClickListener(private val view: View, private val recycler: ChatInitChatRecycler, private val info: MessageBean, private val position: Int) : View.OnClickListener {


    override fun onClick(v: View) {
        val button = view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right)
        if (!button.isSelected) {// 是选中状态时 不让再进行点击了
            info.emMessage.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("====onSuccess=====setMessageStatusCallback===", "环信")
                    // The status change and the adapter notify are moved onto the UI thread
                    // because a RecyclerView adapter must only be touched there.
                    recycler.activity.runOnUiThread {
                        info.emMessage.status = EMMessage.Status.SUCCESS
                        recycler.mAdapter.notifyItemChanged(position)
                        EventBus.getDefault().post(MessageEvent())
                    }
                }

                override fun onProgress(progress: Int, status: String?) {
                    LogUtil.show("====onProgress=====setMessageStatusCallback==" + progress + "=", "环信")
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("====onError======setMessageStatusCallback====" + error + "=", "环信")
                    recycler.activity.runOnUiThread {
                        info.emMessage.status = EMMessage.Status.FAIL
                        recycler.mAdapter.notifyItemChanged(position)
                    }
                }

            }) // 设置新的监听 用于重新发送
            //设置当前消息为处理中
            info.emMessage.status = EMMessage.Status.INPROGRESS
            recycler.mAdapter.notifyItemChanged(position)
            //重新发送
            val manager = EMClient.getInstance().chatManager()
            manager.sendMessage(info.emMessage)
        }
    }
}
