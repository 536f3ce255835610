/*
 * Toggles playback for a video row. It first logs view sizes, then disables the bean's
 * vodPlayTipView and branches on the bean's isPlaying and isPauseing flags. A row that is already
 * playing flips between resume and pause, updates isPauseing and re-enables the tip. A row that is
 * not playing is handed to initVodPlayer with the adapter and the position given at construction.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView

/**
 * 点击开始事件
 */
internal class VodPlayClickListener(private val itemView: View, private val vodMainAdapter: VodMainAdapter
                                    , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This logs the current width and height of the image, the surface layout and the surface
        // view under the tag "vod", for diagnosis only.
        LogUtil.show("==img_item_vod_img.width==="
                + itemView.findViewById<View>(R.id.img_item_vod_img).width
                + "=\n=img_item_vod_img.height===="
                + itemView.findViewById<View>(R.id.img_item_vod_img).height
                + "=\n==surface_img_layout.width==="
                + itemView.findViewById<View>(R.id.surface_img_layout).width
                + "=\n===surface_img_layout.height=="
                + itemView.findViewById<View>(R.id.surface_img_layout).height
                + "=\n===sufaceView_item_vod_img.width==="
                + (itemView.findViewById<View>(R.id.sufaceView_item_vod_img) as ResizeAbleSurfaceView).width
                + "=\n===sufaceView_item_vod_img.height==="
                + (itemView.findViewById<View>(R.id.sufaceView_item_vod_img) as ResizeAbleSurfaceView).height
                + "==", "vod")
        (info as VideoInfoBean).vodPlayTipView.isEnabled = false
        if ((info as VideoInfoBean).isPlaying) {
            // Worked case: when the row is playing and paused, it resumes and selected becomes
            // true && !false = true. Pausing instead sets true && !true = false, so selected means
            // actively playing.
            if ((info as VideoInfoBean).isPauseing) {
                resumeVodPlayer(vodMainAdapter.baseActivity)
                (info as VideoInfoBean).isPauseing = false
                (info as VideoInfoBean).vodPlayTipView.setSelected((info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing)
            } else {
                pauseVodPlayer(vodMainAdapter.baseActivity)
                (info as VideoInfoBean).isPauseing = true
                (info as VideoInfoBean).vodPlayTipView.setSelected((info as VideoInfoBean).isPlaying && !(info as VideoInfoBean).isPauseing)
            }
            (info as VideoInfoBean).vodPlayTipView.setEnabled(true)
        } else {
            // On this path the tip view stays disabled, because setEnabled(true) runs only in the
            // playing branch.
            initVodPlayer(info, vodMainAdapter.baseActivity, vodMainAdapter.mAdapter as BaseRecyclerAdapter, position)
        }
    }
}
