/*
 * Opens the user detail screen when a person row is tapped, passing the person's id, the tapped
 * position and the adapter's item hash.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.playshadow.module.person.UserInfoActivity
import kotlin.jvm.internal.Ref

class PersonItemClickListener(private val list: ArrayList<BaseDataBean>,
                              private val baseActivity: BaseActivity,
                              private val adapterRef: Ref.ObjectRef<out BaseRecyclerAdapter<*>>) : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

        val obj = list[position]
        if (obj is PersonInfoBean) {
            //启动个人详情页
            UserInfoActivity.newInstance(baseActivity, obj.id,
                    position, adapterRef.element.getItemHash())
        }

    }

}
