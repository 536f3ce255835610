/*
 * Sends a like request for a comment through the adapter's activity when the comment's like
 * counter is tapped.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

internal class PinglunPraiseClickListener(private val root: View, private val adapter: PinglunRecyclerAdapter, private val info: BaseDataBean,
                                 private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {

        val pos = adapter.getRealPosition(holder)

        var textView = root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan)

        // The counter is tagged with the item found at the row's real adapter position, not with
        // the bound info, before the view goes to the request.
        textView.tag = adapter.list.get(pos)

        adapter.baseActivity.requestDianzanContent(
                1, (info as PinglunListInfoBean.ItemsBean).id,
                root.findViewById<TypeFaceTextView>(R.id.pinglun_dianzan), -1, adapter.layout.itemHash, true)

    }
}
