/*
 * On a dialog's confirm, deletes the video at the activity's current position by calling
 * requestDelete with its id. This happens only when the list is non-empty, the index is within
 * bounds and the item is a VideoInfoBean.
 */
package cn.beldarix.playshadow.module.vod

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment

class VodPlayDismissListener(private val outer: MoreVodClickListener) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        super.onConfirmClick()
        // The bound check is mCurrentPosition <= size - 1, so a list of 3 accepts positions 0 to
        // 2.
        if (!outer.activity.mList.isNullOrEmpty() && outer.activity.mCurrentPosition <= outer.activity.mList.size - 1) {
            val info = outer.activity.mList[outer.activity.mCurrentPosition]
            if (info is VideoInfoBean) {
                outer.activity.requestDelete(info.id.toString())
            }
        }
    }
}
