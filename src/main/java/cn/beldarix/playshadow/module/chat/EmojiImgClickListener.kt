/*
 * Toggles the chat bar's emoji panel. The selected state of jianpan_emoji_img serves as the open
 * flag, and every click clears add_img's selection.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.playshadow.R

class EmojiImgClickListener(private val activity: ChatActivity) : View.OnClickListener {

    /**
     * Kept as a single instance so that a pending delayed hide can be cancelled with
     * removeCallbacks.
     */
    private val hideFlAction = object : Runnable {
        override fun run() {
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
        }
    }

    override fun onClick(it: View?) {
        activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
        if (activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            activity.setHeightEmoji()
            // When closing, the panel is hidden 500 ms later, while the keyboard is asked for at
            // once.
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(hideFlAction, 500)
            activity.showSoft(activity.findViewById<TypeFaceEditText>(R.id.chat_edit))
        } else {
            activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = true
            // Cancels a hide still pending from a close less than 500 ms ago, which would
            // otherwise hide the panel that was just opened.
            activity.findViewById<FrameLayout>(R.id.flAction).removeCallbacks(hideFlAction)
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
            AppUtil.hideInput(activity)
            activity.mFragment.setShipinLayoutGone()
        }
    }
}
