/*
 * Long-pressing a comment's text opens the more dialog for the comment's author, with
 * PinglunMoreDismissListener taking its result. Returning true consumes the long press, so no
 * click follows it.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.comment.MoreDialogFragment

class PinglunTextLongClickListener(val outer: PinglunItemCallback, val info: BaseDataBean, val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val fragment = MoreDialogFragment.newInstance((info as PinglunListInfoBean.ItemsBean).userId)
        fragment.mOnDismissListener = PinglunMoreDismissListener(this)
        fragment.show(outer.outer.mContext.supportFragmentManager, MoreDialogFragment::class.java.name)
        return true
    }

}
