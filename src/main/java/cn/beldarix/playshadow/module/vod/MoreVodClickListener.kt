/*
 * Shows a delete confirmation dialog on the play activity when the view is clicked, handing this
 * listener to the dialog's dismiss listener.
 */
package cn.beldarix.playshadow.module.vod

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.module.dialog.AppTipDialogFragment

/**
 * Asks the user to confirm deleting the current video.
 */
class MoreVodClickListener(val activity: VodPlayActivity) : View.OnClickListener {
    override fun onClick(it: View) {
        // Clicks that FastClickUtil flags as fast open no dialog, so rapid taps do not stack
        // dialogs.
        if (!FastClickUtil.isFastClick()) {
            val tipDialogFragment = AppTipDialogFragment.newInstance("确定删除当前视频吗？")
            tipDialogFragment.setOnDismissListener(VodPlayDismissListener(this))
            tipDialogFragment.show(activity.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }
}
