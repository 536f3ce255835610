/*
 * Sends a tap to one of two screens: the web page for the item's external URL if it has one, else
 * the topic detail screen if it has a topic name; with neither, the tap does nothing.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.person.TopicDetailActivity

class OpenLinkOrTopicClickListener(private val adapter: VodUserAdapter, private val info: BaseDataBean, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(it: View) {
        if (!FastClickUtil.isFastClick()) {
            // The URL is checked first, so an item with both a URL and a topic opens the web page.
            if (!TextUtils.isEmpty((info as VideoInfoBean).externalUrl)) {
                WebViewActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).externalUrl, (info as VideoInfoBean).externalName, false, "", false, true)
            } else if (!(info as VideoInfoBean).topicName.isNullOrEmpty()) {
                // The branch is chosen by topicName being non-empty, but the screen is opened with
                // topicId.
                TopicDetailActivity.newInstance(adapter.activity.mContext, (info as VideoInfoBean).topicId)
            }
        }
    }
}
