/*
 * Switches the owner's context, when it is a SearchActivity, to page 2; other contexts ignore the
 * tap.
 */
package cn.beldarix.playshadow.module.mine

import android.view.View

import cn.beldarix.playshadow.module.search.SearchActivity

class TopicClickListener(val owner: DongtaiRequest): View.OnClickListener {
    override fun onClick(it: View?) {
        (owner.mContext as? SearchActivity)?.setPageItem(2)
    }
}
