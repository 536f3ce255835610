/*
 * Binds each row of a list of user items. The base adapter is given the row layout and the data,
 * getViewHolder wraps every row view in a MainViewHolder, and initView fills that row for one
 * position. Only FansListInfoBean.ItemsBean entries are bound: they get a badge that depends on
 * authenticationType and a circular head image.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.FansListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.playshadow.R

class GuanzhuRecyclerAdapter(list: ArrayList<BaseDataBean>,resId:Int,datas:MutableList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(resId,datas){
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder,position:Int) {
        // getViewHolder above always makes a MainViewHolder, so this return only stops holders
        // that were created somewhere else.
        if (holder !is MainViewHolder){
            return
        }
        val info = list[position]
        // Items of any other bean type get no binding, so a recycled row keeps whatever it showed
        // last.
        if (info is FansListInfoBean.ItemsBean){
            val itemView = holder.itemView

            // Both branches set visibility because rows are reused. If only VISIBLE were set, a
            // row reused for an item with type 0 would keep the badge.
            if (info.authenticationType!=0){
                itemView.findViewById<ImageView>(R.id.vip_tip_message).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ImageView>(R.id.vip_tip_message).visibility = View.GONE
            }

            itemView.findViewById<CircleImageView>(R.id.header_icon_message).setCircleImageUrl(info.userHeadUrl)
        }
    }
}
