/*
 * Opens the share dialog for a video row. It passes the video id and the user id, the row's
 * position at click time, and the follow and collect flags. It also passes a value of 4 when the
 * activity's isCircle is set and 0 otherwise, then the activity's itemHash and hash code, and the
 * bean itself.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.share.AppShareDialogFragment

class VodUserShareClickListener(private val adapter: VodUserRecyclerAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder)
    : View.OnClickListener {

    override fun onClick(it: View) {
        val dialog = AppShareDialogFragment.newInstance((info as VideoInfoBean).id,
                (info as VideoInfoBean).userId,
                adapter.getRealPosition(holder),
                (info as VideoInfoBean).isCare,
                (info as VideoInfoBean).isCollect,
                if (adapter.activity.isCircle) 4 else 0,
                adapter.activity.itemHash,
                adapter.activity.hashCode().toString(),
                info as VideoInfoBean
        )
        dialog.show(adapter.activity.mContext.supportFragmentManager,
                AppShareDialogFragment::class.java.name)
    }
}
