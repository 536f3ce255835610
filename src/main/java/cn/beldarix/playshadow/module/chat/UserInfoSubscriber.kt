/*
 * Completes a page of chat messages once the senders' profiles arrive. next copies each profile's
 * head image and nickname onto the matching message, then adds the batch to ChatActivity's mList:
 * at the front when isReceiver is false, or at the end when it is true. It tells the adapter about
 * the change, scrolls, and ends SmartRefreshLayout's refresh and load-more. With null data it only
 * ends them, and error ends them as failed before calling HttpObserver's error.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.appbean.PersonInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class UserInfoSubscriber(private val activity: ChatActivity, private val info: List<MessageBean>,
                              private val isReceiver: Boolean,
                              private val isFirst: Boolean,
                              baseActivity: BaseActivity, baseView: BaseView) : HttpObserver<MutableList<PersonInfoBean>>(baseActivity, baseView) {

    @Synchronized
    override fun next(t: BaseResponse<MutableList<PersonInfoBean>>) {
        activity.showContentView()
        val data = t.data as List<PersonInfoBean>?
        data?.let {
            for ((i, bean) in info.withIndex()) {
                // Profiles are matched by index, so entry i of the response fills message i only
                // when its id string equals that message's fromId. The response must therefore
                // list at least as many profiles as info, in the same order.
                val dataBean = it[i]
                if (dataBean.id.toString() == bean.fromId) {
                    bean.fromHeadIcon = dataBean.headUrl
                    bean.fromName = dataBean.nickname
                }
            }
            // This is the size before the insert. With 20 rows and 5 appended, rows 20 to 24 are
            // reported as inserted. When prepending, rows 0 to 4 are reported, and the scroll goes
            // to row 4, the last row of the inserted batch.
            val position = activity.mList.size
            if (!isReceiver) {
                activity.mList.addAll(0, info)
                if (position == 0) {
                    activity.mAdapter.notifyDataSetChanged()
                } else {
                    activity.mAdapter.notifyItemRangeInserted(0, info.size)
                    activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(info.size - 1)
                }
            } else {
                activity.mList.addAll(info)
                if (position == 0) {
                    activity.mAdapter.notifyDataSetChanged()
                } else {
                    activity.mAdapter.notifyItemRangeInserted(position, info.size)
                    activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(activity.mAdapter.itemCount - 1)
                }
            }

            LogUtil.show("==========count====${activity.mList.size}==============${activity.allMsgCount}", "环信")
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                activity.findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(activity.mAdapter.itemCount - 1)
            }
        } ?: run {
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        }
    }

    override fun error(errorInfo: String) {
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
        super.error(errorInfo)
    }
}
