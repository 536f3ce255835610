/*
 * Handles a like tap on a video row of ZongheVodMainAdapter. It tags the dianzan_text_part view
 * with the row's current item and passes that view, the video id and the wrapping adapter's
 * itemHash to baseActivity.requestDianzanContent.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class DianzanPartClickListener(val itemView: View, val owner:ZongheVodMainAdapter, val info:BaseDataBean?, val holderRef:RecyclerView.ViewHolder):View.OnClickListener {
    override fun onClick(it: View?) {
        val pos = owner.getRealPosition(holderRef)
        itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).tag = owner.list[pos]
        // info must be a VideoInfoBean or the cast throws, and mAdapter.element must be set or the
        // !! throws.
        owner.baseActivity.requestDianzanContent(0,(info as VideoInfoBean).id, itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part),-1,owner.mAdapter.element!!.itemHash,true)
    }
}
