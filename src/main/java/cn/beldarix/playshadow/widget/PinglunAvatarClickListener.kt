/*
 * Opens the user-info screen of a comment's author when the avatar is tapped. info must be a
 * PinglunListInfoBean.ItemsBean or the cast throws, and outer.outer reaches the list layout's
 * context.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

class PinglunAvatarClickListener(val outer: PinglunItemCallback, val info: BaseDataBean, val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        UserInfoActivity.newInstance(outer.outer.mContext, (info as PinglunListInfoBean.ItemsBean).userId)
    }
}
