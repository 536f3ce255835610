/*
 * Opens UserInfoActivity for the user in the post's CircleUserEntityBean when the avatar is
 * tapped. It takes data.idX rather than the post's userId, together with the row position from
 * getRealPosition and the adapter's itemHash.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

class OwnerAvatarClickListener(private val data:VideoInfoBean.CircleUserEntityBean,
                             private val adapter: VodMainAdapter,
                             private val info:BaseDataBean,
                             private val holder: RecyclerView.ViewHolder):View.OnClickListener{
    override fun onClick(v: View?) {
        UserInfoActivity.newInstance(adapter.circleFragment.mContext, data.idX,adapter.getRealPosition(holder),adapter.mAdapter.element.itemHash)
    }
}
