/*
 * Handles a like tap on the comment-style row by tagging the dianzan_text_vod_bot_pinglun view
 * with the row's list entry. It then calls the longer requestDianzanContent overload with type 0,
 * the video id, that view, -1, the adapter's itemHash, false and the row's like-count text view.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.LikeLeftTextView

/**
 * 评论点赞
 */
internal class DianzanPinglunClickListener(private val itemView: View,private val vodMainAdapter: VodMainAdapter
                                           , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : LikeLeftTextView.OnClickTypeListener {
    override fun onClick() {
        val realPosition = vodMainAdapter.getRealPosition(holder)
        (itemView.findViewById<View>(R.id.dianzan_text_vod_bot_pinglun)
                as View).tag = vodMainAdapter.list!!.get(realPosition)
        // Unlike DianzanClickListener, the resolved index is used only for the tag, and -1 is what
        // goes into the request.
        vodMainAdapter.baseActivity.requestDianzanContent(0, (info as VideoInfoBean).id, itemView.findViewById<View>(R.id.dianzan_text_vod_bot_pinglun) as View, -1, (vodMainAdapter.mAdapter as BaseRecyclerAdapter).itemHash, false, itemView.findViewById<TypeFaceTextView>(R.id.dianzan_num_text_vod_bot_pinglun))
    }
}
