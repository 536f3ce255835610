/*
 * Opens UserInfoActivity for the bound item's userId. It passes the holder's real position, the
 * activity's itemHash and the activity's hashCode as a string.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

class MusicAvatarClickListener(
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        // The position is looked up at click time, so it reflects the holder's current binding.
        UserInfoActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).userId,adapter.getRealPosition(viewHolder),adapter.activity.itemHash,adapter.activity.hashCode().toString())
    }
}
