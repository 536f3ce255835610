/*
 * Click handler for the combined follow and message button, with fast clicks filtered out by
 * FastClickUtil. While guanzhu_message_layout is not selected, it sends the same follow request as
 * the follow listener. Once that layout is selected, it opens a chat with the person instead.
 */
package cn.beldarix.playshadow.widget

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.chat.ChatActivity

class UserInfoMessageClickListener(private val view:View, private val layout:UserInfoLayout, private val info:PersonInfoBean) : View.OnClickListener{

    override fun onClick(it: View?) {
        if (!FastClickUtil.isFastClick()) {
            // The selected state of this layout alone decides the action, so whatever sets it
            // controls whether a click follows or chats.
            if (!view.findViewById<LinearLayout>(R.id.guanzhu_message_layout).isSelected()) {
                val view2 = view.findViewById<TypeFaceTextView>(R.id.guanzhu_message_text)
                view2.tag = info
                layout.requestGuanzhu(layout.userId, view2, view.findViewById<LinearLayout>(R.id.guanzhu_message_layout), view.findViewById<ImageButton>(R.id.cancel_care_img), layout.position, layout.itemHash, layout.itemHash2)
            } else {
                // The chat receives the person's nickname and the user id converted to a string.
                ChatActivity.newInstance(layout.mContext, info.getNickname(), layout.userId.toString())
            }
        }
    }

}
