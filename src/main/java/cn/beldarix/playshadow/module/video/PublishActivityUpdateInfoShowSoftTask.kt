/*
 * Runnable that finds the jieshao_video_edit view in the listener's activity and passes that view
 * to showSoft.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.widget.MsgEditText
import cn.beldarix.playshadow.R

class PublishActivityUpdateInfoShowSoftTask(private val listener: AtLayoutListener) : Runnable {
    override fun run() {
        listener.activity.showSoft(listener.activity.findViewById<MsgEditText>(R.id.jieshao_video_edit))

    }
}
