/*
 * Opens MusicDetailActivity from the activity's context for the bound item's musicId. The item
 * must be a VideoInfoBean, or the cast throws ClassCastException.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.MusicDetailActivity

class OpenMusicClickListener(
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        MusicDetailActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).musicId)
    }
}
