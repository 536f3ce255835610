/*
 * Binds topic rows in a search result list, which holds mixed BaseDataBean items. Each
 * TopicListInfoBean.ItemsBean row shows its name with the current search keyword marked through
 * AppUtil.putStr, and its video count formatted through the fragment's string resources. Rows of
 * any other type, or holders that are not MainViewHolder, are left as the recycled view had them.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.view.View
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.TopicListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import kotlin.jvm.internal.Ref

class TopicRecyclerAdapter(private val zongheFragment: ZongheFragment, list: ArrayList<BaseDataBean>,
                       val baseActivity: BaseActivity, private val adapterRef: Ref.ObjectRef<out BaseRecyclerAdapter<*>>,
                       layoutId: Int, data: MutableList<BaseDataBean>) :
        BaseRecyclerAdapter<BaseDataBean>(layoutId, data) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // list here is the base adapter's item list, the one filled from data, so positions
            // follow that list.
            val obj = list[position]
            if (obj is TopicListInfoBean.ItemsBean) {
                holder.itemView.apply {
                    // The keyword is read through adapterRef each time a row binds, so a new
                    // keyword set on the referenced adapter shows up on the next bind.
                    findViewById<TypeFaceTextView>(R.id.topic_name).text =
                            AppUtil.putStr(baseActivity, adapterRef.element.keyWord, obj.name)
                    findViewById<TypeFaceTextView>(R.id.vod_num).text = zongheFragment.getString(R.string.vod_num_format_topic,
                            obj.videoNum)
                }
            }
        }

    }

}
