/*
 * Tapping a commenter's name opens the comment dialog as a reply to that user, prefilled with "回复
 * " and the name. It does so only for a logged-in user and ignores a repeated fast tap.
 */
package cn.beldarix.playshadow.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.module.comment.PinglunDialogFragment

internal class PinglunNameClickListener(private val adapter: PinglunRecyclerAdapter, private val info: BaseDataBean,
                                  private val holder: RecyclerView.ViewHolder) : View.OnClickListener {


    override fun onClick(v: View) {

        if (!FastClickUtil.isFastClick()) {

            if (adapter.layout.mContext.isLogin()) {

                val fragment = PinglunDialogFragment.newInstance(
                        adapter.layout.vodId, true, adapter.layout.botLayout,
                        adapter.layout.btnLayout, "回复 " + (info as PinglunListInfoBean.ItemsBean).userName)
                // Hands the dialog the comment id, this row's real position, and the adapter's
                // list, its recycler view and the adapter itself.
                fragment.setPinglunListInfo((info as PinglunListInfoBean.ItemsBean).id, 0,
                        adapter.getRealPosition(holder), adapter.list as ArrayList<BaseDataBean>,
                        adapter.recyclerView as RecyclerView, adapter.mAdapter)
                fragment.show(adapter.layout.mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)

            }

        }

    }
}
