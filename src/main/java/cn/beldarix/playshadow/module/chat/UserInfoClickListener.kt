/*
 * Opens the profile screen of a chat message's sender when the row is tapped, ignoring rapid
 * repeat taps.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

/**
 * 跳转个人主页点击事件
 */
class UserInfoClickListener(private val recycler: ChatRecycler,private val info:MessageBean,private val position:Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (FastClickUtil.isFastClick()){return}
        // fromId must be a decimal integer string, since parseInt throws NumberFormatException
        // otherwise.
        UserInfoActivity.newInstance(recycler.activity.getMContext(), Integer.parseInt(info.fromId))
    }
}
