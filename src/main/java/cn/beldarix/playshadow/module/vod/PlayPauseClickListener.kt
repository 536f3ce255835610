/*
 * Handles taps on a playing video in two steps: the first tap shows the bottom layout with the
 * seek bar for a limited time, and a tap while it is shown toggles pause and resume. All state
 * lives on the VideoInfoBean: isPlaying, isShowSeekBar, isPauseing, the views attached to it and
 * its handler. The delayed WHAT_HIDE message posted to that handler ends the visible period.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.pauseVodPlayer
import cn.beldarix.playshadow.util.resumeVodPlayer
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView

class PlayPauseClickListener(private val itemView: View, private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // Logs the cover image and surface view sizes; this has no effect on playback.
        LogUtil.show("==cover_image.width===" + itemView.findViewById<ImageView>(R.id.cover_image).width + "=\n" + "=cover_image.height====" + itemView.findViewById<ImageView>(R.id.cover_image).height + "=\n" + "==surface_view.width===" + itemView.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).width + "=\n" + "===surface_view.height==" + itemView.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).height, "vod")
        // Taps are ignored unless the item is playing.
        if ((info as VideoInfoBean).isPlaying) {
            if ((info as VideoInfoBean).isShowSeekBar) {
                (info as VideoInfoBean).vodPlayTipView.isEnabled = false
                if ((info as VideoInfoBean).isPauseing) {
                    adapter.activity.mContext.resumeVodPlayer()
                    (info as VideoInfoBean).isPauseing = false
                    (info as VideoInfoBean).vodPlayTipView.isSelected = (info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing
                    (info as VideoInfoBean).vodPauseView.visibility = View.GONE
                } else {
                    adapter.activity.mContext.pauseVodPlayer()
                    (info as VideoInfoBean).isPauseing = true
                    (info as VideoInfoBean).vodPlayTipView.isSelected = (info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing
                    (info as VideoInfoBean).vodPauseView.visibility = View.VISIBLE
                }
                (info as VideoInfoBean).vodPlayTipView.isEnabled = true
            } else {
                (info as VideoInfoBean).bottomLayout.visibility = View.VISIBLE
                (info as VideoInfoBean).isShowSeekBar = true
                (info as VideoInfoBean).handler.removeMessages(VodPlayActivity2.WHAT_HIDE)
                (info as VideoInfoBean).handler.sendEmptyMessageDelayed(VodPlayActivity2.WHAT_HIDE, VodPlayActivity2.DELAY_TIME)
            }
        }
    }
}
