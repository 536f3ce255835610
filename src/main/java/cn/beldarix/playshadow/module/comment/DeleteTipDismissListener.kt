/*
 * Runs when the user confirms the delete tip dialog. It builds a deleteComment request through
 * HttpClient.create on the fragment and passes it, with the row's holder, to the fragment's
 * removeComment.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.BaseDataBean

/**
 * 删除：the comment is deleted on the server, then its row leaves the sheet.
 */
class DeleteTipDismissListener(private val adapter: PinglunAdapter, private val bean: BaseDataBean, private val holder: RecyclerView.ViewHolder) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        val info = bean as PinglunListInfoBean.ItemsBean
        // The comment's id, not the author's userId, picks the target here; the cast throws for
        // any bean other than PinglunListInfoBean.ItemsBean.
        adapter.fragment.removeComment(holder, HttpClient.create(adapter.fragment).deleteComment(info.id))
    }
}
