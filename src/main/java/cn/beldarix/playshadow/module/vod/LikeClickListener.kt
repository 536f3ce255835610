/*
 * Handles a tap on a feed item's like control by passing the item's id and its like text view to
 * the hosting activity's requestDianzanContent.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class LikeClickListener(private val itemView : View,private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // The holder's position as resolved by the adapter picks the list entry, which is stored
        // as the text view's tag before the request starts.
        val pos = adapter.getRealPosition(holder)
        val dianzanText = itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part)
        dianzanText.tag = adapter.list[pos]
        // The first argument is 5 in circle mode and 0 otherwise; info must be a VideoInfoBean or
        // the cast throws.
        adapter.activity.requestDianzanContent(if (adapter.activity.isCircle) 5 else 0, (info as VideoInfoBean).id, dianzanText, adapter.activity.mCurrentPosition, adapter.activity.itemHash, true)
    }
}
