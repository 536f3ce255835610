/*
 * On a click, tags the row's pinglun_dianzan text view with the reply bean, then passes that view,
 * the bean's id and the adapter's itemHash to the context's requestDianzanContent.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

import java.util.ArrayList

class HuifuLikeClickListener(val itemLayout: HuifuItemLayout, val layout: PinglunListLayout, val huifuLayout: HuifuItemLayout, val bean: PinglunListInfoBean.ItemsBean, val listReply: ArrayList<*>, val pos: Int, val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // The tag is assigned first, so the bean is already on the view when that same view is
        // passed on the next line.
        itemLayout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan).tag = bean
        layout.mContext.requestDianzanContent(1, bean.id, itemLayout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan), -1, layout.mAdapter.itemHash, true)
    }

}
