/*
 * Handles a click on a list row's care button: skips rapid repeat clicks, resolves the row's
 * position, tags the row's CareTextView with its list item, then passes the user id, view,
 * position and item hash to the activity's requestGuanzhu.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

class CareClickListener(val itemView: View, val owner:ZongheVodMainAdapter, val info:BaseDataBean?, val holderRef:RecyclerView.ViewHolder): View.OnClickListener{
    override fun onClick(it: View?) {
        if (!FastClickUtil.isFastClick()) {
            val pos = owner.getRealPosition(holderRef)
            // The tag is set before the request, so the view already carries its row item when
            // handed over.
            itemView.findViewById<CareTextView>(R.id.care_text_person).tag = owner.list[pos]
            owner.baseActivity.requestGuanzhu((info as VideoInfoBean).userId,itemView.findViewById<CareTextView>(R.id.care_text_person),pos,owner.mAdapter.element!!.itemHash)
        }
    }
}
