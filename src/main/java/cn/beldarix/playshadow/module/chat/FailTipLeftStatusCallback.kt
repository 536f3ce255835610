/*
 * Handles the result of downloading a received message's attachment again. It reads the message,
 * row position and list owner from the FailTipLeftClickListener that created it. Success and error
 * each switch to the UI thread, set the message status and redraw only that row. Progress is only
 * logged.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMMessage

/**
 * Result of downloading a received message's attachment again: the row is redrawn as sent or
 * failed on the UI thread.
 */
class FailTipLeftStatusCallback(private val listener: FailTipLeftClickListener) : EMCallBack {
    override fun onSuccess() {
        LogUtil.show("====onSuccess=====downloadAttachment===", "环信")
        listener.recycler.activity.runOnUiThread {
            listener.info.emMessage.status = EMMessage.Status.SUCCESS
            // listener.position is read when the callback fires, not when the download started.
            listener.recycler.mAdapter.notifyItemChanged(listener.position)
        }
    }

    override fun onError(code: Int, error: String?) {
        LogUtil.show("====onError======downloadAttachment====$error=", "环信")
        listener.recycler.activity.runOnUiThread {
            listener.info.emMessage.status = EMMessage.Status.FAIL
            listener.recycler.mAdapter.notifyItemChanged(listener.position)
        }
    }

    override fun onProgress(progress: Int, status: String?) {
        LogUtil.show("====onProgress=====downloadAttachment==$progress=", "环信")
    }
}
