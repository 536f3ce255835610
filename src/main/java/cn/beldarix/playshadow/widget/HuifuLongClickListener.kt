/*
 * A long press opens a MoreDialogFragment built from the reply author's userId. Its dismiss
 * callback is a HuifuMoreDismissListener, which reads this listener's fields to act on the chosen
 * option.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.playshadow.module.comment.MoreDialogFragment

import java.util.ArrayList

class HuifuLongClickListener(val layout: PinglunListLayout, val huifuLayout: HuifuItemLayout, val bean: PinglunListInfoBean.ItemsBean, val listReply: ArrayList<*>, val pos: Int, val holder: RecyclerView.ViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val fragment = MoreDialogFragment.newInstance(bean.userId)
        fragment.mOnDismissListener = HuifuMoreDismissListener(this)
        fragment.show(layout.mContext.supportFragmentManager, MoreDialogFragment::class.java.name)
        // Returning true consumes the long press, so the view does not also fire a normal click.
        return true
    }
}
