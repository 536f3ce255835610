/*
 * Handles a tap on the like control of an item inside a HuifuItemLayout. The item's bean is stored
 * as the tag of the pinglun_dianzan view, then a like request is sent through the fragment's
 * context.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.HuifuItemLayout

internal class HuifuItemDianzanListener(private val layout: HuifuItemLayout, private val fragment: PinglunListDialogFragment, private val bean: PinglunListInfoBean.ItemsBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val view = layout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)
        view.tag = bean
        // Type 1 and -1 match PraiseClickListener, but the hash comes from the fragment adapter's
        // getItemHash rather than from the fragment.
        fragment.mContext.requestDianzanContent(1, bean.id, layout.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan), -1, fragment.mAdapter.getItemHash(), true)
    }

}
