/*
 * On click, tags the guanzhu_img_person button with the adapter's list entry at the holder's real
 * position. It then passes the item's userId and that button to the activity's requestGuanzhu,
 * together with mCurrentPosition and itemHash.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageButton

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R

class GuanzhuClickListener(
        private val root: View,
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        val pos = adapter.getRealPosition(viewHolder)
        root.findViewById<ImageButton>(R.id.guanzhu_img_person)!!.tag = adapter.list[pos]
        adapter.activity.requestGuanzhu((info as VideoInfoBean).userId,root.findViewById<ImageButton>(R.id.guanzhu_img_person),adapter.activity.mCurrentPosition,adapter.activity.itemHash)
    }
}
