/*
 * Handles a tap by ignoring rapid repeat clicks and taps while not logged in, and otherwise
 * opening a PinglunDialogFragment for the list fragment's vodId. The new dialog is given the list
 * fragment's mList, adapter and layouts, plus the HeaderRecyclerView found under rootView.
 */
package cn.beldarix.playshadow.module.comment

import android.view.View
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R

class PinglunClickListener(
        private val rootView: View, private val listFragment: PinglunListDialogFragment) : View.OnClickListener {

    override fun onClick(it: View) {
        if (FastClickUtil.isFastClick()) {
            return
        }
        // isLogin() is asked of the host activity; when it returns false the tap does nothing
        // here.
        if (!listFragment.mContext.isLogin()) {
            return
        }
        val fragmentNew = PinglunDialogFragment.newInstance(listFragment.vodId,
                false, listFragment.botLayout, listFragment.btnLayout)
        // rootView must contain R.id.recycler_view, since a null lookup fails the non-null cast
        // and throws before the dialog is shown.
        fragmentNew.setPinglunListInfo(0, 0, 0,
                listFragment.mList, (rootView.findViewById(R.id.recycler_view) as HeaderRecyclerView), listFragment.getmAdapter())
        fragmentNew.show(listFragment.mContext.supportFragmentManager, PinglunDialogFragment::class.java.getName())
    }
}
