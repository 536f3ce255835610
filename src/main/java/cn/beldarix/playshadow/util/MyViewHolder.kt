/*
 * A minimal RecyclerView holder that wraps an item view and adds no fields.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View

class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)
