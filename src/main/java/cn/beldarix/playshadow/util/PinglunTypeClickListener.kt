/*
 * Opens the comment dialog from the LikeLeftTextView callback, and only when isLogin() is true.
 * The dialog is built from the video id and given the row's pinglun_text_vod_bot_pinglun text view
 * and the bean, then shown on the support fragment manager under its class name.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.widget.LikeLeftTextView

/**
 * 评论事件
 */
internal class PinglunTypeClickListener(private val itemView: View, private val vodMainAdapter: VodMainAdapter
                                        , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : LikeLeftTextView.OnClickTypeListener {
    override fun onClick() {
        if (vodMainAdapter.baseActivity.isLogin()) {
            val pinglunDialogFragment = PinglunDialogFragment.newInstance((info as VideoInfoBean).id, true)
            // The flow matches PinglunClickListener, but it is triggered through
            // OnClickTypeListener instead of View.OnClickListener.
            pinglunDialogFragment.setVideoInfo(itemView.findViewById<View>(R.id.pinglun_text_vod_bot_pinglun) as TextView, info)
            pinglunDialogFragment.show(vodMainAdapter.baseActivity.supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }
}
