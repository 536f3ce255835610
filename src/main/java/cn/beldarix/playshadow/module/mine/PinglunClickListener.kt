/*
 * Opens the comment dialog for a video row when the user is logged in. It passes the video id to
 * the dialog, and the row's pinglun_text_vod_bot view together with the video to setVideoInfo.
 * When the user is not logged in the tap does nothing.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.widget.LikeLeftTextView

class PinglunClickListener(val itemView: View, val owner:ZongheVodMainAdapter,val info:BaseDataBean?,val holderRef:RecyclerView.ViewHolder):LikeLeftTextView.OnClickTypeListener {
    override fun onClick() {
        if (owner.baseActivity.isLogin()) {
            // info must be a VideoInfoBean or the cast throws.
            val dialog = PinglunDialogFragment.newInstance((info as VideoInfoBean).id, true)
            dialog.setVideoInfo(itemView.findViewById(R.id.pinglun_text_vod_bot), info)
            dialog.show(owner.baseActivity.supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }
}
