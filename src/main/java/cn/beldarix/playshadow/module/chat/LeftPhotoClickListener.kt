/*
 * When the left chat photo is tapped, this opens it as a single photo, using the bubble's
 * ImageView and the message's image path.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.clickSinglePhoto
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean

class LeftPhotoClickListener(private val view: View, private val recycler: ChatInitChatRecycler, private val info: MessageBean, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that FastClickUtil reports as too quick are ignored, so a double tap opens the
        // photo only once.
        if (!FastClickUtil.isFastClick()) {
            recycler.baseActivity.clickSinglePhoto(view.findViewById<ImageView>(R.id.photo_chat_left), info.imagePath)
        }
    }
}
