/*
 * Opens the commenter's user page when a comment row's avatar is tapped, passing the fragment's
 * context and the row's userId to UserInfoActivity.newInstance.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

internal class AvatarClickListener(private val adapter: PinglunAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // The cast throws ClassCastException if info is any BaseDataBean other than
        // PinglunListInfoBean.ItemsBean.
        UserInfoActivity.newInstance(adapter.fragment.mContext, (info as PinglunListInfoBean.ItemsBean).userId)
    }
}
