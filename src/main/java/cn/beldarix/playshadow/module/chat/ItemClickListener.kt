/*
 * Click handler for chat rows: a long click only runs the interface's default handling, and a
 * plain click takes no action.
 */
package cn.beldarix.playshadow.module.chat

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter

class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener {

    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        super.onItemLongClickListener(position, holder)

    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {


    }
}
