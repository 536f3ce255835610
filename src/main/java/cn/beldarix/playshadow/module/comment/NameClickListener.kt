/*
 * Opens a PinglunDialogFragment under an existing comment when its author's name is tapped. The
 * dialog gets the comment's id, the row's real position, and the list, RecyclerView and inner
 * adapter it works with.
 */
package cn.beldarix.playshadow.module.comment

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil

internal class NameClickListener(private val adapter: PinglunAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // A tap that FastClickUtil flags as too quick returns before any dialog is built.
        if (FastClickUtil.isFastClick()) {
            return
        }
        //回复
        if (adapter.fragment.mContext.isLogin()) {
            val fragment = PinglunDialogFragment.newInstance(adapter.fragment.vodId, false, adapter.fragment.botLayout, adapter.fragment.btnLayout, "回复 " + (info as PinglunListInfoBean.ItemsBean).userName)
            // The same bean is cast twice, and both casts throw if info is another type; 0 and the
            // real position go with the shared list.
            fragment.setPinglunListInfo((info as PinglunListInfoBean.ItemsBean).id, 0, adapter.getRealPosition(holder), adapter.list, adapter.recyclerView, adapter.mAdapter)
            fragment.show(adapter.fragment.mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
        }
    }
}
