/*
 * Runs when the user confirms the pingbi tip dialog. It sends a pingbiComment request for the
 * comment author's userId and hands that request, with the row's holder, to the fragment's
 * removeComment.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.BaseDataBean

/**
 * 屏蔽：the commenter is blocked on the server, then the row leaves the sheet.
 */
class PingbiTipDismissListener(private val adapter: PinglunAdapter, private val bean: BaseDataBean, private val holder: RecyclerView.ViewHolder) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        val info = bean as PinglunListInfoBean.ItemsBean
        // Like BlacklistTipDismissListener, it targets the userId rather than the comment id. Only
        // the endpoint differs between the two.
        adapter.fragment.removeComment(holder, HttpClient.create(adapter.fragment).pingbiComment(info.userId))
    }
}
