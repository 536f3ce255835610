/*
 * Reacts to a click by animating the dianzan_text_part view and passing it, along with the bound
 * VideoInfoBean's id, to the activity's requestDianzanContent.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class DouyinLikeClickListener(
        private val root: View,
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        root.findViewById<TypeFaceTextView>(R.id.dianzan_text_part)!!.initAnimator()
        // The position is resolved at click time rather than at bind time, so the tag matches the
        // entry the holder shows now.
        val pos = adapter.getRealPosition(viewHolder)
        root.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).tag = adapter.list.get(pos)
        // info is cast to VideoInfoBean, so binding any other BaseDataBean would throw
        // ClassCastException on click.
        adapter.activity.requestDianzanContent(0,(info as VideoInfoBean).id,root.findViewById<TypeFaceTextView>(R.id.dianzan_text_part),adapter.activity.mCurrentPosition,adapter.activity.itemHash,true)
    }
}
