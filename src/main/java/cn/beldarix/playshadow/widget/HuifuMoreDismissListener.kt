/*
 * Acts on the option picked in the dialog opened by HuifuLongClickListener, reading the bean,
 * reply list, position and layout stored there. Delete asks for confirmation first and then
 * updates the local list before sending the request. The report option opens JubaoActivity, and
 * copy puts the decoded content on the clipboard.
 */
package cn.beldarix.playshadow.widget

import android.content.ClipboardManager
import android.content.Context

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.module.comment.MoreDialogFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.video.JubaoActivity

class HuifuMoreDismissListener(val outer: HuifuLongClickListener) : BaseDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        if (type == MoreDialogFragment.TYPE_DELETE) {
            //删除评论
            val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
            tipFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // This runs only after the user confirms; the reply is removed from listReply
                    // at the position captured when the long press was set up.
                    outer.listReply.removeAt(outer.pos)
                    // The parent row is marked as changed, not removed, because the reply lives
                    // inside it; that row's position comes from getRealPosition of the holder.
                    outer.layout.mAdapter.notifyItemChanged(outer.layout.mAdapter.getRealPosition(outer.holder))
                    // The view is updated before the delete request is sent.
                    outer.layout.requestDeleteComment(outer.bean.id, outer.pos)
                }
            }
            tipFragment.show(outer.layout.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else if (type == MoreDialogFragment.TYPE_JUBAO) {
            //举报
            JubaoActivity.newInstance(outer.layout.mContext, outer.bean.id, 2)
        } else if (type == MoreDialogFragment.TYPE_COPY) {
            val clipboard: ClipboardManager = outer.layout.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Content goes through StringUtil.decode before being copied, as in
            // PinglunMoreDismissListener.
            clipboard.text = StringUtil.decode(outer.bean.content)
            outer.layout.mContext.showToast("已复制")
        }
    }
}
