package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

class CareClickListener(private val itemView:View,
                               private val adapter: VodMainAdapter,
                               private val info:BaseDataBean,
                               private val holder: RecyclerView.ViewHolder):View.OnClickListener{
    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            // The real position maps the holder to an index in adapter.list; the follow's answer
            // goes back to the list with it, which hides the button on that row.
            val position = adapter.getRealPosition(holder)
            // The tag comes from adapter.list, but the id comes from info, so both must describe
            // the same row.
            itemView.findViewById<CareTextView>(R.id.care_text_person).tag = adapter.list[position]
            adapter.baseActivity.requestGuanzhu((info as VideoInfoBean).userId,itemView.findViewById<CareTextView>(R.id.care_text_person),position,adapter.mAdapter.element.itemHash)
        }
    }
}
