/*
 * Sends a like request for a comment row when it is tapped. The list entry at the holder's real
 * position is set as the tag of the row's pinglun_dianzan view, then
 * baseActivity.requestDianzanContent is called with the comment's id.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

internal class PraiseClickListener(private val root: View, private val adapter: PinglunAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val holder1 = holder
        // getRealPosition maps the holder to an index into adapter.list; an index outside the list
        // makes the next lookup throw.
        val pos = adapter.getRealPosition(holder1)
        val view = root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)
        view.tag = adapter.list[pos]
        // The hash is read from adapter.fragment.itemHash, not from an adapter's getItemHash as in
        // HuifuItemDianzanListener.
        adapter.baseActivity.requestDianzanContent(1, (info as PinglunListInfoBean.ItemsBean).id, root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan), -1, adapter.fragment.itemHash, true)
    }
}
