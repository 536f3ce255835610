/*
 * Requests a follow of the user in a post's CircleUserEntityBean when the care button is tapped.
 * Taps that FastClickUtil reports as fast are ignored. Otherwise the button is tagged with that
 * bean and passed to requestGuanzhu with data.idX, the adapter's itemHash, and position -1 where
 * CareClickListener sends the row position.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

class OwnerCareClickListener(private val itemView:View,
                           private val data:VideoInfoBean.CircleUserEntityBean,
                           private val adapter: VodMainAdapter,
                           private val info:BaseDataBean,
                           private val holder: RecyclerView.ViewHolder):View.OnClickListener {
    override fun onClick(v: View?) {
        if (!FastClickUtil.isFastClick()) {
            itemView.findViewById<CareTextView>(R.id.care_text_person).tag = data
            adapter.baseActivity.requestGuanzhu(data.idX,itemView.findViewById<CareTextView>(R.id.care_text_person),-1,adapter.mAdapter.element.itemHash)
        }
    }
}
