/*
 * After confirmation, removes a top-level comment from the list reached through the outer chain
 * and tells the adapter. It shows the empty state if no comments remain, then requests deletion.
 */
package cn.beldarix.playshadow.widget

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseDialogFragment

class PinglunDeleteConfirmListener(val outer: PinglunMoreDismissListener):BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // The position is resolved from the holder at confirm time and used for both the list
        // index and the notification.
        val pos = outer.outer.outer.mAdapter.getRealPosition(outer.outer.holder)
        outer.outer.outer.list.removeAt(pos)
        outer.outer.outer.mAdapter.notifyItemRemoved(pos)
        if (outer.outer.outer.list.isEmpty()) {
            outer.outer.outer.outer.mEmptyLayout.showEmpty()
        }
        outer.outer.outer.outer.requestDeleteComment((outer.outer.info as PinglunListInfoBean.ItemsBean).id, pos)
    }
}
