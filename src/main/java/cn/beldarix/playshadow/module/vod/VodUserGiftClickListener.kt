/*
 * Opens the gift dialog for a video row, but only when the viewer is logged in. The dialog gets
 * the video id, the row's position, the row's reward-count text view, the bean and the activity's
 * itemHash.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.GiftDialogFragment

class VodUserGiftClickListener(private val itemView: View, private val adapter: VodUserRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder)
    : View.OnClickListener {

    override fun onClick(it: View) {
        if (adapter.activity.isLogin()) {
            val dialog = GiftDialogFragment.newInstance((info as VideoInfoBean).id)
            // The position is taken at click time, so the dialog gets where the row is now rather
            // than where it was bound.
            val position = adapter.getRealPosition(holder)
            dialog.setVideoInfo(position, itemView.findViewById<TypeFaceTextView>(R.id.dashang_text_part), info,adapter.activity.itemHash)
            dialog.show(adapter.activity.supportFragmentManager, GiftDialogFragment::class.java.name)
        }
    }
}
