/*
 * On click, animates the fenxiang_text_part view and shows an AppShareDialogFragment. The dialog
 * is built from the bound video's id, userId, isCare and isCollect, the holder's real position,
 * and the activity's itemHash and hashCode.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.initAnimator
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.share.AppShareDialogFragment

class ShareClickListener(
        private val root: View,
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        root.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).initAnimator()
        // isCare and isCollect are read at click time, so the dialog starts from the bean's
        // current values. It is shown on the activity's supportFragmentManager, with the class
        // name as its tag.
        AppShareDialogFragment.newInstance((info as VideoInfoBean).id,(info as VideoInfoBean).userId,adapter.getRealPosition(viewHolder),(info as VideoInfoBean).isCare,(info as VideoInfoBean).isCollect,0,adapter.activity.itemHash,adapter.activity.hashCode().toString()).show(adapter.activity.mContext.supportFragmentManager,AppShareDialogFragment::class.java.name)
    }
}
