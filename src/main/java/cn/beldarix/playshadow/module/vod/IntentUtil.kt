package cn.beldarix.playshadow.module.vod

import android.content.Context
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.widget.PinglunListLayout

/**
 * Screens and dialogs opened from a row of the video detail player (VodUserRecyclerAdapter).
 */
object IntentUtil {

    //外部链接
    fun webview(mContext: Context, url: String) {
        WebViewActivity.newInstance(mContext, url)
    }

    /**
     * 写评论：the new comment goes into the row's inline list, which refreshes the count. The
     * row's isLoading guard is released once the dialog is up.
     */
    fun pinglun(info: VideoInfoBean, owner: VodPlayActivity2, position: Int, itemHash: String) {
        val layout = info.pinglunListLayout as PinglunListLayout
        if (owner.isLogin()) {
            val dialog = PinglunDialogFragment.newInstance(info.id)
            dialog.setPinglunListInfo(0, 0, 0, layout.mList,
                    layout.findViewById<HeaderRecyclerView>(R.id.recycler_view), layout.mAdapter)
            dialog.show(owner.supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
        layout.isLoading = false
    }

    /**
     * 分享: results are posted under itemHash (the list that opened the player) and under the
     * player's own hashCode, at the page being shown.
     */
    fun share(mContext: BaseActivity, info: VideoInfoBean, itemHash: String) {
        val owner = mContext as VodPlayActivity2
        AppShareDialogFragment.newInstance(info.id, info.userId, owner.mCurrentPosition, info.isCare, info.isCollect,
                if (owner.isCircle) 4 else 0, itemHash, owner.hashCode().toString(), info)
                .show(owner.supportFragmentManager, AppShareDialogFragment::class.java.name)
    }
}
