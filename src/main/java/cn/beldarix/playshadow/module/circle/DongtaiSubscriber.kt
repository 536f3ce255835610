/*
 * Applies a page of circle posts to CircleFragment. It moves pageNum to the page after this one,
 * stores the last-page flag in the fragment and its adapter, and enables load-more only while more
 * pages remain. It then ends refresh and load-more and replaces the list on the first request or
 * appends otherwise. mViewBottom is the footer only on the last page.
 */
package cn.beldarix.playshadow.module.circle

import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.UserInfoLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Uses the same paging as DongtaiAllSubscriber but leaves the top view in place. On user pages it
 * also shows the total circle count.
 */
class DongtaiSubscriber(private val owner: CircleFragment, private val isFirst: Boolean, private val page: Int, activity: BaseActivity, baseView: BaseView) : HttpObserver<VideoListInfoBean>(activity, baseView) {
    override fun next(t: BaseResponse<VideoListInfoBean>) {
        owner.showContentView()
        if (t.data != null) {
            // userInfoLayout may be null even on user pages, and the safe call then skips writing
            // the count.
            if (owner.isUser) {
                val userLayout: UserInfoLayout? = owner.userInfoLayout
                userLayout?.setCircleNum(t.data!!.totalNum)
            }
            owner.pageNum = page + 1
            owner.isLastPage = t.data!!.isIsLastPage
            owner.mAdapter.setIsLastpage(owner.isLastPage)
            owner.mAdapter.setPageNum(owner.pageNum)

            owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!owner.isLastPage)
            owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            if (isFirst) {
                owner.mList.clear()
            }
            // This is read after the first-page clear, so a first load inserts from 0. On later
            // pages the range starts at the old size; for example, 10 old rows plus 10 new ones
            // gives rows 10 to 19.
            val position = owner.mList.size
            t.data!!.list?.let { owner.mList.addAll(it) }
            if (isFirst) {
                owner.mAdapter.notifyDataSetChanged()
            } else {
                if (t.data!!.list != null) {
                    owner.mAdapter.notifyItemRangeInserted(position, t.data!!.list!!.size)
                }
            }
            // An empty result shows the no-data view, but the footer below is still added when
            // this is the last page.
            if (owner.mList.isEmpty()) {
                owner.setNoDataView()
            }

            if (owner.isLastPage) {
                owner.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(owner.mViewBottom)
            } else {
                owner.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(owner.mViewBottom)
            }
        } else {
            // Without data the paging state stays as it was and only the animations end; error
            // also marks them failed.
            owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
            owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        }
    }

    override fun error(errorInfo: String) {
        super.error(errorInfo)
        owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore(false)
        owner.mView!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh(false)
    }
}
