/*
 * Turns a tap on the voice button into a request for the RECORD_AUDIO permission. Once it is
 * granted, the listener clears the emoji and add buttons' selection, shows the action panel, hides
 * the keyboard, empties the text field and asks the chat fragment to show the voice layout.
 */
package cn.beldarix.playshadow.module.chat

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.playshadow.R

class VoiceImgClickListener(private val activity: ChatActivity) : View.OnClickListener {

    override fun onClick(it: View?) {
        // The voice layout opens only after RECORD_AUDIO is granted; both denial paths show the
        // same settings prompt.
        StringUtil.requestPermissions(activity.mContext, object : BasePermission{
            override fun grantPermission(name: String) {
                // Both toggle buttons are deselected so that neither stays highlighted while the
                // voice layout is showing.
                activity.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                activity.findViewById<ImageButton>(R.id.add_img).isSelected = false
                activity.findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                AppUtil.hideInput(activity)
                // Any typed text is discarded when switching to voice input.
                activity.findViewById<TypeFaceEditText>(R.id.chat_edit).setText("")
                // Called last, after the keyboard is hidden and the text is cleared, and this
                // listener does nothing after it.
                activity.mFragment.setVoiceLayoutVisible()
            }

            override fun deniedAskPermission(name: String) {
                activity.mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                activity.mContext.showPermissionDialog("需要访问 \"录音权限\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

        }, Manifest.permission.RECORD_AUDIO)
    }
}
