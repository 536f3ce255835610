/*
 * Handles a tap on a row's follow control, and does nothing when FastClickUtil reports a fast
 * click. Otherwise it gets the row's index from the holder, tags the care_text_person view with
 * that row's list entry, and calls requestGuanzhu on the activity. The call passes the user id,
 * that view, the index and the adapter's itemHash.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

/**
 * 关注点击事件
 */
internal class CareClickListener(private val itemView: View, private val vodMainAdapter: VodMainAdapter
                                 , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            // The index comes from getRealPosition(holder) at click time, not from the position
            // given at construction.
            val realPosition = vodMainAdapter.getRealPosition(holder)
            (itemView.findViewById<CareTextView>(R.id.care_text_person)
                    as View).tag = vodMainAdapter.list!!.get(realPosition)
            vodMainAdapter.baseActivity.requestGuanzhu((info as VideoInfoBean).userId, itemView.findViewById(R.id.care_text_person), realPosition, (vodMainAdapter.mAdapter as BaseRecyclerAdapter).itemHash)
        }
    }
}
