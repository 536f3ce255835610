/*
 * Binds each outer row of a vertical video list. For a VideoInfoBean row it logs isCare, refills
 * the bean's own lists with two references to itself, and passes the row's nested MyRecyclerView
 * plus that list to activity.initVodRecyclerAdapter, which builds the inner rows. Items of other
 * types, and holders that are not MainViewHolder, are left unbound.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.MyRecyclerView
import cn.beldarix.playshadow.R

class VodPlayUserRecyclerAdapter(private val activity: VodPlayActivity, list: ArrayList<BaseDataBean>,
                             viewType: Int, items: MutableList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(viewType, items) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            if (info is VideoInfoBean) {
                LogUtil.show("============initView==============="+info.isCare,"operate")
                // The list is cleared first so rebinding does not grow it. It always ends with the
                // same bean twice, one entry per inner row.
                info.lists.clear()
                info.lists.add(info)
                info.lists.add(info)
                val recyclerView = holder.itemView.findViewById<MyRecyclerView>(R.id.recycler_view_item_douyin)
                // This runs on every bind, so the nested recycler view is set up again each time
                // the row is bound. Its data is info.lists, whose two entries are the same bean.
                activity.initVodRecyclerAdapter(recyclerView,info.lists)
            }
        }
    }
}
