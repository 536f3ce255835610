/*
 * Sends a like request for a feed post on each tap of its like text. The text view is first tagged
 * with the list item at the row's real position. requestDianzanContent then receives the fixed
 * argument 5, the post's id, that view, position -1, the adapter's itemHash and true.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class PraiseClickListener(private val itemView:View,
                           private val adapter: VodMainAdapter,
                           private val info:BaseDataBean,
                           private val holder: RecyclerView.ViewHolder):View.OnClickListener {
    override fun onClick(v: View?) {
        val position = adapter.getRealPosition(holder)
        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle).tag = adapter.list[position]
        adapter.baseActivity.requestDianzanContent(5,(info as VideoInfoBean).id, itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle),-1,adapter.mAdapter.element.itemHash,true)
    }
}
