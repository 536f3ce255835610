/*
 * Handles a click the same way as CommentClickListener: it animates the pinglun_text_part view and
 * opens a PinglunListDialogFragment for the video with its id, false, two layouts and the current
 * pinglun_text_part text. Inside apply, setVideoInfo then gets the item's real adapter position,
 * that text view, the item and itemHash before the dialog is shown.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunListDialogFragment

class WriteCommentClickListener(private val rootView: View, private val adapter: VodRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        initAnimator(rootView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part))
        val id = (info as VideoInfoBean).id
        PinglunListDialogFragment.newInstance(id, false,
                rootView.findViewById<LinearLayout>(R.id.bottom_tip_layout),rootView.findViewById<LinearLayout>(R.id.dianzan_text_part_layout),rootView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text.toString())
                .apply {
                    // The position is looked up on each click, not when the listener is built.
                    val position = adapter.getRealPosition(holder)
                    setVideoInfo(position, rootView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part), info,adapter.activity.itemHash)
                }
                .show(adapter.activity.supportFragmentManager, PinglunListDialogFragment::class.java.name)
    }
}
