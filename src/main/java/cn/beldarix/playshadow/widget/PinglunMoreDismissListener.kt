/*
 * Acts on the option chosen in the dialog opened by PinglunTextLongClickListener for a top-level
 * comment, reaching the context and adapter through the outer chain. Delete shows a confirmation
 * dialog whose confirm handler is PinglunDeleteConfirmListener. The report option opens
 * JubaoActivity with the comment id and 2, and copy decodes the content onto the clipboard and
 * shows a toast.
 */
package cn.beldarix.playshadow.widget

import android.content.ClipboardManager
import android.content.Context

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.playshadow.module.comment.MoreDialogFragment
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment
import cn.beldarix.playshadow.module.video.JubaoActivity

class PinglunMoreDismissListener(val outer: PinglunTextLongClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onDismissClick(type: Int) {
        if (type == MoreDialogFragment.TYPE_DELETE) {
            //删除评论
            val tipFragment = AppTipDialogFragment.newInstance("确定删除该评论吗？")
            // The confirm listener keeps this instance, so it can reach the holder and info
            // through outer.outer when the user confirms.
            tipFragment.mOnDismissListener = PinglunDeleteConfirmListener(this)
            tipFragment.show(outer.outer.outer.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        } else if (type == MoreDialogFragment.TYPE_JUBAO) {
            //举报
            JubaoActivity.newInstance(outer.outer.outer.mContext, (outer.info as PinglunListInfoBean.ItemsBean).id, 2)
        } else if (type == MoreDialogFragment.TYPE_COPY) {
            //复制
            val clipboard: ClipboardManager = outer.outer.outer.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // info is cast to ItemsBean here; any other type throws ClassCastException.
            clipboard.text = StringUtil.decode((outer.info as PinglunListInfoBean.ItemsBean).content)
            outer.outer.outer.mContext.showToast("已复制")
        }
    }
}
