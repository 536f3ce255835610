/*
 * Opens a GiftDialogFragment for a video item when a logged-in user clicks, after animating the
 * dashang_text_part view. The dialog gets the video id, then the item's real adapter position,
 * that text view, the item and the activity's itemHash through setVideoInfo, and is shown under
 * its class name as tag.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.GiftDialogFragment

class GiftClickListener(private val rootView: View, private val adapter: VodRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        // When isLogin() returns false, this listener does nothing.
        if(adapter.activity.isLogin()){
            initAnimator(rootView.findViewById<TypeFaceTextView>(R.id.dashang_text_part))
            GiftDialogFragment.newInstance((info as VideoInfoBean).id)
                    .apply {
                        val position = adapter.getRealPosition(holder)
                        setVideoInfo(position, rootView.findViewById<TypeFaceTextView>(R.id.dashang_text_part), this@GiftClickListener.info,adapter.activity.itemHash)
                    }
                    .show(adapter.activity.supportFragmentManager, GiftDialogFragment::class.java.name)
        }
    }
}
