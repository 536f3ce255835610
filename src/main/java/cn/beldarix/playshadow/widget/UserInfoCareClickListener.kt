/*
 * Click handler for the follow action. Unless FastClickUtil reports a click too soon after the
 * last one, it tags guanzhu_message_text with the person's info. It then passes that view,
 * guanzhu_message_layout, cancel_care_img and the user id, position and item hashes of
 * UserInfoLayout to requestGuanzhu.
 */
package cn.beldarix.playshadow.widget

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class UserInfoCareClickListener(private val view:View, private val layout:UserInfoLayout, private val info:PersonInfoBean) : View.OnClickListener{

    override fun onClick(it: View?) {
        if (!FastClickUtil.isFastClick()) {
            val view2 = view.findViewById<TypeFaceTextView>(R.id.guanzhu_message_text)
            view2.tag = info
            layout.requestGuanzhu(layout.userId, view2, view.findViewById<LinearLayout>(R.id.guanzhu_message_layout), view.findViewById<ImageButton>(R.id.cancel_care_img), layout.position, layout.itemHash, layout.itemHash2)
        }
    }

}
