/*
 * Toggles playback for the bound video on click, but only while its VideoInfoBean reports
 * isPlaying. The bean's isPauseing flag decides the direction: the player is resumed or paused
 * through the context extensions. Then the flag, the play tip's selected state and the pause
 * overlay's visibility are updated to match.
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

class DouyinPlayPauseClickListener(
        private val root: View,
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        LogUtil.show("==cover_image.width===${root.findViewById<ImageView>(R.id.cover_image).width}=\n=cover_image.height====${root.findViewById<ImageView>(R.id.cover_image).height}=\n==surface_view.width===${root.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).width}=\n===surface_view.height==${root.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).height}","vod")
        // Clicks before playback has started do nothing, so no pause state is recorded for a video
        // that is not running.
        if((info as VideoInfoBean).isPlaying){
            (info as VideoInfoBean).vodPlayTipView.isEnabled = false
            if((info as VideoInfoBean).isPauseing){
                adapter.activity.mContext.resumeVodPlayer()
                (info as VideoInfoBean).isPauseing = false
                (info as VideoInfoBean).vodPlayTipView.isSelected = (info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing
                (info as VideoInfoBean).vodPauseView.visibility = View.GONE
            }else{
                adapter.activity.mContext.pauseVodPlayer()
                (info as VideoInfoBean).isPauseing = true
                (info as VideoInfoBean).vodPlayTipView.isSelected = (info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing
                (info as VideoInfoBean).vodPauseView.visibility = View.VISIBLE
            }
            (info as VideoInfoBean).vodPlayTipView.isEnabled = true
        }
    }
}
