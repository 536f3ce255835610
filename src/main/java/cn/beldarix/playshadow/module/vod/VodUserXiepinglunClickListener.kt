/*
 * Opens the comment dialog for one video row from its write-comment control. The wiring is the
 * same as the comment-count listener: the dialog gets this row's inline PinglunListLayout list,
 * recycler view and adapter. It is shown on the activity context's fragment manager.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.widget.PinglunListLayout

class VodUserXiepinglunClickListener(private val itemView: View, private val adapter: VodUserRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder)
    : View.OnClickListener {

    /**
     * Clicks do nothing unless the user is logged in.
     */
    override fun onClick(it: View) {
        if (adapter.activity.mContext.isLogin()) {
            // The dialog is created for the video id, so info must be a VideoInfoBean or the cast
            // throws.
            val dialog = PinglunDialogFragment.newInstance((info as VideoInfoBean).id)
            val mList = itemView.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mList
            // The inline comment list, recycler view and adapter of this item's PinglunListLayout
            // are handed to the dialog.
            dialog.setPinglunListInfo(0, 0, 0,
                    mList, itemView.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).findViewById<HeaderRecyclerView>(R.id.recycler_view),
                    itemView.findViewById<PinglunListLayout>(R.id.pinglun_list_layout).mAdapter)
            // The tag is the dialog's class name, the same tag the comment-count listener uses.
            dialog.show(adapter.activity.mContext.supportFragmentManager,
                    PinglunDialogFragment::class.java.name)
        }
    }
}
