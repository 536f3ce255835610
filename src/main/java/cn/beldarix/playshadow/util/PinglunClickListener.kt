/*
 * Opens the comment dialog for a row, but only when the activity's isLogin() is true; otherwise
 * the tap does nothing here. The dialog is built from the video id with true and is given the
 * row's pinglun_text_vod_bot_pinglun text view and the bean. It is shown on the activity's support
 * fragment manager under the dialog's class name.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment

/**
 * 评论事件
 */
internal class PinglunClickListener(private val itemView: View, private val vodMainAdapter: VodMainAdapter
                                    , private val info: BaseDataBean, private val position: Int, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (vodMainAdapter.baseActivity.isLogin()) {
            val pinglunDialogFragment = PinglunDialogFragment.newInstance((info as VideoInfoBean).id, true)
            pinglunDialogFragment.setVideoInfo(itemView.findViewById<View>(R.id.pinglun_text_vod_bot_pinglun)
                    as TextView, info)
            pinglunDialogFragment.show(vodMainAdapter.baseActivity
                    .supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }
}
