/*
 * Toggles the chat action panel, using the add button's selected state as the open flag. Opening
 * shows the panel and hides the keyboard; closing restores the emoji height, hides the panel after
 * 500 ms and shows the keyboard.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.playshadow.R

class AddImgClickListener(private val activity: ChatActivity) : View.OnClickListener {

    /**
     * Held as a single instance so that reopening can cancel a hide that is still pending.
     */
    private val hideFlAction = object : Runnable {
        override fun run() {
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
        }
    }

    override fun onClick(it: View?) {
        activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
        if (activity.findViewById<ImageButton>(R.id.add_img).isSelected) {
            activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
            activity.setHeightEmoji()
            activity.findViewById<FrameLayout>(R.id.flAction).postDelayed(hideFlAction, 500)
            activity.showSoft(activity.findViewById<TypeFaceEditText>(R.id.chat_edit))
        } else {
            activity.findViewById<ImageButton>(R.id.add_img).isSelected = true
            // Cancels a hide queued by a recent close, which would otherwise make the panel
            // invisible within 500 ms of reopening.
            activity.findViewById<FrameLayout>(R.id.flAction).removeCallbacks(hideFlAction)
            activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
            AppUtil.hideInput(activity)
            if (activity.mFragment.shipinVisibility != View.VISIBLE) {
                activity.mFragment.setShiPinLayoutVisible()
            }
        }
    }
}
