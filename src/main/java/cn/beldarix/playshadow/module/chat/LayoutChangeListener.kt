/*
 * Keeps the chat list at its newest message whenever the watched view's bottom edge moves up
 * during a layout pass.
 */
package cn.beldarix.playshadow.module.chat

import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import kotlin.jvm.internal.Ref

/**
 * mAdapter is a Ref, so the adapter is read at each layout change rather than fixed when the
 * listener is made; a null element throws.
 */
class LayoutChangeListener(private val mAdapter: Ref.ObjectRef<out BaseRecyclerAdapter<*>>, private val recyclerView: HeaderRecyclerView) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom < oldBottom) {
            // An empty list is skipped. itemCount is read again inside the delayed call, so the
            // scroll goes to the last row present 200 ms later.
            if (mAdapter.element!!.itemCount > 0) {
                recyclerView.postDelayed({ recyclerView.smoothScrollToPosition(mAdapter.element!!.itemCount - 1) }, 200L)
            }
        }
    }
}
