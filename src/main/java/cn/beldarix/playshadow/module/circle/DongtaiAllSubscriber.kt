/*
 * Applies one page of the circle feed to CircleFragment. With data, it stores the next page number
 * and the last-page flag in the fragment and its adapter, then ends refresh and load-more. It
 * replaces the list on the first page and appends on later ones. mViewTop goes into top_layout
 * when the list is empty, or into the list header otherwise, and mViewBottom is the footer only on
 * the last page. Null data or an error just ends the animations, and an error marks them failed.
 */
package cn.beldarix.playshadow.module.circle

import android.view.ViewGroup
import android.widget.FrameLayout

import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class DongtaiAllSubscriber(private val owner: CircleFragment, private val isFirst: Boolean, private val page: Int, activity: BaseActivity, baseView: BaseView) : HttpObserver<VideoListInfoBean>(activity, baseView) {

    override fun next(t: BaseResponse<VideoListInfoBean>) {
        owner.showContentView()
        if (t.data != null) {
            // Stores the page after the one just loaded; for example, a response for page 3 leaves
            // pageNum at 4.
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
            // This is read after the first-page clear, so it is 0 then. With 10 rows and 10 new
            // ones, rows 10 to 19 are reported as inserted.
            val position = owner.mList.size
            t.data!!.list?.let { owner.mList.addAll(it) }
            if (isFirst) {
                owner.mAdapter.notifyDataSetChanged()
            } else {
                if (t.data!!.list != null) {
                    owner.mAdapter.notifyItemRangeInserted(position, t.data!!.list!!.size)
                }
            }
            // With no items the top view sits in top_layout, otherwise it becomes the list header
            owner.mView!!.findViewById<FrameLayout>(R.id.top_layout).removeAllViews()
            if (owner.mList.isEmpty()) {
                owner.setNoDataView()
                // A view can have only one parent, so mViewTop is detached from wherever it sits,
                // such as the list header, before it goes into top_layout.
                if (owner.mViewTop!!.parent != null) {
                    val parent = owner.mViewTop!!.parent as ViewGroup
                    parent.removeView(owner.mViewTop)
                }
                owner.mView!!.findViewById<FrameLayout>(R.id.top_layout).addView(owner.mViewTop)
            } else {
                owner.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addHeaderView(owner.mViewTop)
            }

            if (owner.isLastPage) {
                owner.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).addFooterView(owner.mViewBottom)
            } else {
                owner.mView!!.findViewById<HeaderRecyclerView>(R.id.recycler_view).removeFooterView(owner.mViewBottom)
            }
        } else {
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
