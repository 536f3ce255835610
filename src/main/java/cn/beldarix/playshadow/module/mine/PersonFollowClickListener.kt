/*
 * Handles a tap on a person row's follow button: it works out the row's position through the
 * adapter, puts that row's bean on the follow text view as its tag, then asks the activity to send
 * the follow request.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

class PersonFollowClickListener(private val itemView: View,
                                private val adapter: PersonRecyclerAdapter,
                                private val info: BaseDataBean,
                                private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View?) {
        val pos = adapter.getRealPosition(viewHolder)
        itemView.findViewById<CareTextView>(R.id.guanzhu_text_friend).tag = adapter.list[pos]
        // info must be a PersonInfoBean, or this cast throws a ClassCastException.
        adapter.baseActivity.requestGuanzhu((info as PersonInfoBean).id,
                itemView.findViewById<CareTextView>(R.id.guanzhu_text_friend), pos)

    }

}
