/*
 * Opens the topic detail screen for a tapped row whose bean is a topic item, passing its id; taps
 * on rows holding any other bean type do nothing.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.TopicDetailActivity

class TopicItemClickListener(private val list: ArrayList<BaseDataBean>,
                             private val baseActivity: BaseActivity) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        val obj = list[position]
        if (obj is TopicListInfoBean.ItemsBean) {
            TopicDetailActivity.newInstance(baseActivity, obj.id)
        }

    }

}
