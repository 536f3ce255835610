/*
 * Opens the sender's profile screen when a chat avatar is tapped, converting the message's fromId
 * to Int and ignoring taps that FastClickUtil reports as too quick.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.module.person.UserInfoActivity

// 头像点击监听
class ChatAvatarClickListener(private val owner: ChatRecyclerCallback,
                              private val info: MessageBean,
                              private val position: Int) : View.OnClickListener {

    override fun onClick(it: View) {
        if (!FastClickUtil.isFastClick()){
            UserInfoActivity.newInstance(owner.activity.mContext,info.fromId.toInt())
        }
    }
}
