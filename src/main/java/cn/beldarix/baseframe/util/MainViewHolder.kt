package cn.beldarix.baseframe.util

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表通用的 ViewHolder
 */
class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)
