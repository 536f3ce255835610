/*
 * Runs once after the description edit box of PublishActivity is laid out, then schedules the task
 * that shows the keyboard.
 */
package cn.beldarix.playshadow.module.video

import android.view.ViewTreeObserver
import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.playshadow.R

class AtLayoutListener(val activity: PublishActivity) : ViewTreeObserver.OnGlobalLayoutListener{
    /**
     * The listener removes itself first, since global layout fires on every layout pass and would
     * queue another task each time.
     */
    override fun onGlobalLayout() {
        //页面渲染完成时弹出软件盘
        activity.findViewById<MsgEditText>(R.id.jieshao_video_edit).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Waits 100 ms after layout before showing the keyboard.
        activity.findViewById<MsgEditText>(R.id.jieshao_video_edit).postDelayed(PublishActivityUpdateInfoShowSoftTask(this), 100)
    }
}
