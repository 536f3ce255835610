/*
 * Opens the music detail screen when a recycler row is tapped, using the tap position to look up
 * the bean in the shared list and passing that bean's id to the detail activity.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.MusicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.MusicDetailActivity

class MusicItemClickListener(private val list: ArrayList<BaseDataBean>,
                             private val baseActivity: BaseActivity) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        val obj = list[position]
        // Taps on rows whose bean is any other type do nothing.
        if (obj is MusicListInfoBean.ItemsBean) {
            MusicDetailActivity.newInstance(baseActivity, obj.id)
        }
    }

}
