/*
 * Opens UserInfoActivity for a post's author when the avatar is tapped. It passes the post's
 * userId, the row position that getRealPosition gives at tap time, and the current adapter's
 * itemHash.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

class AvatarClickListener(private val adapter: VodMainAdapter,
                              private val info:BaseDataBean,
                              private val holder: RecyclerView.ViewHolder):View.OnClickListener{
    override fun onClick(v: View?) {
        UserInfoActivity.newInstance(adapter.circleFragment.mContext, (info as VideoInfoBean).userId,adapter.getRealPosition(holder),adapter.mAdapter.element.itemHash)
    }

}
