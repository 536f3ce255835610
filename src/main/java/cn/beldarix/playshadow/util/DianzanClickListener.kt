/*
 * Handles a like tap on a row by reading the row's index from getRealPosition(holder) and tagging
 * the dianzan_text_vod_bot view with that row's list entry. It then calls requestDianzanContent
 * with type 0, the video id, that view and the index.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.LikeLeftTextView

/**
 * 点赞事件
 */
internal class DianzanClickListener(private val itemView: View, private val vodMainAdapter: VodMainAdapter
                                    , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : LikeLeftTextView.OnClickTypeListener {
    /**
     * This listener has no fast-click guard, so every call reaches the request.
     */
    override fun onClick() {
        val realPosition = vodMainAdapter.getRealPosition(holder)
        (itemView.findViewById<View>(R.id.dianzan_text_vod_bot)
                as View).tag = vodMainAdapter.list!!.get(realPosition)
        vodMainAdapter.baseActivity.requestDianzanContent(0, (info as VideoInfoBean).id, itemView.findViewById(R.id.dianzan_text_vod_bot), realPosition)
    }
}
