/*
 * Handles the response of a works list request for VodPlayActivity2. On success it shows the
 * content view, resets the adapter's paging state, then replaces mList's items with the returned
 * page and redraws all rows.
 */
package cn.beldarix.playshadow.module.vod

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.BaseDataBean

//请求点播作品列表，更新数据
class VodZuopinSubscriber(private val vodPlayActivity: VodPlayActivity2,
                               private val mAdapter: BaseRecyclerAdapter<*>,
                               private val mList: ArrayList<BaseDataBean>,
                               baseActivity: BaseActivity, baseView: BaseView = baseActivity)
    : HttpObserver<VideoListInfoBean>(baseActivity, baseView) {
    override fun next(t: BaseResponse<VideoListInfoBean>) {
        // The content view is shown even when the response has no data.
        vodPlayActivity.showContentView()
        val bean = t.data
        // Null data leaves the list and the adapter's paging state unchanged.
        if (bean != null) {
            // The entrance type is fixed at 7, and pageNum is set to 2 whatever page this response
            // held.
            mAdapter.setEntranceType(7)
            mAdapter.setIsLastpage(bean.isIsLastPage)
            mAdapter.setPageNum(2)

            // mList is cleared and refilled in place rather than replaced, so code holding this
            // same ArrayList sees the new items. notifyDataSetChanged then rebinds every row.
            mList.clear()
            mList.addAll(bean.list)
            mAdapter.notifyDataSetChanged()
        }

    }

    override fun error(errorInfo: String) {
        // Errors are only passed on to HttpObserver's own handling.
        super.error(errorInfo)
    }
}
