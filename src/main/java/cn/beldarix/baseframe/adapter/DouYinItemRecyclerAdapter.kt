/*
 * Adapter that shows two kinds of rows from one list. The first position uses the play layout
 * passed as layoutResource, and every later position uses layoutResource2Item. getItemViewType
 * picks the type from the position alone, and onCreateViewHolder maps that type to a layout. Both
 * kinds of views then go through the same getViewHolder.
 */
package cn.beldarix.baseframe.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 抖音item适配器
 */
abstract class DouYinItemRecyclerAdapter<T : Any>(
        /**
         * item布局
         */
        layoutResource: Int,
        /**
         * 作者详情布局
         */
        val layoutResource2Item: Int,
        list: MutableList<T>
) : BaseRecyclerAdapter<T>(layoutResource, list) {
    companion object {
        /** 视频播放布局 */
        val ITEM_TYPE_PLAY = 1
        /** 用户信息布局 */
        val ITEM_TYPE_INFO = 2
    }

    /**
     * The type depends only on the position, not on the item data: position 0 gives ITEM_TYPE_PLAY
     * (1), and positions 1, 2, … give ITEM_TYPE_INFO (2).
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ITEM_TYPE_PLAY
            else -> ITEM_TYPE_INFO
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val convertView: View
        // Any viewType other than ITEM_TYPE_PLAY falls to the author-details layout.
        if (viewType == ITEM_TYPE_PLAY) {
            convertView = LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
        } else {
            convertView = LayoutInflater.from(parent.context).inflate(layoutResource2Item, parent, false)
        }
        return getViewHolder(convertView)
    }
}
