/*
 * Opens TopicDetailActivity for the bound item's topicId, unless FastClickUtil reports the click
 * as too quick.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.module.person.TopicDetailActivity

class OpenTopicClickListener(
        private val adapter: VodPlayAdapter,
        private val info: BaseDataBean,
        private val viewHolder: RecyclerView.ViewHolder) : View.OnClickListener{
    override fun onClick(v: View) {
        // Skipping rapid repeat clicks keeps a double tap from opening the topic screen twice.
        if (!FastClickUtil.isFastClick()){
            TopicDetailActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).topicId)
        }
    }
}
