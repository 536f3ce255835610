/*
 * Applies one page of comments straight to the owning PinglunListDialogFragment. It updates the
 * comment-count title, advances pageNum, stores isLastPage, then replaces or extends mList and
 * notifies the adapter to match. Last, it sets the footer. isFirst chooses between a full reload
 * and appending a page.
 */
package cn.beldarix.playshadow.module.comment

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class RequestPinglunListSubscriber(private val listFragment: PinglunListDialogFragment, private val isFirst: Boolean, activity: BaseActivity, view: BaseView) : HttpObserver<PinglunListInfoBean>(activity, view) {

    override fun next(t: BaseResponse<PinglunListInfoBean>) {
        if (listFragment.mList.isEmpty()) {
            listFragment.showLoading()
        }
        listFragment.showContentView()
        t.data?.let {
            (listFragment.mView.findViewById(R.id.pinglun_num_title) as TypeFaceTextView).setText(it.totalNum.toString() + "条评论")
            // pageNum grows by one for each response that carries data, including a first load.
            listFragment.pageNum = listFragment.pageNum + 1
            listFragment.isLastPage = it.isIsLastPage()
            if (isFirst) {
                listFragment.mList.clear()
            }
            // The insert position is taken after any clear and before addAll. For example, 20
            // existing items plus a page of 10 gives notifyItemRangeInserted(20, 10).
            val position = listFragment.mList.size
            if (it.list != null) {
                listFragment.mList.addAll(it.list)
            }
            // A first load has replaced the whole list, so a full refresh is used instead of a
            // range insert.
            if (isFirst) {
                listFragment.getmAdapter().notifyDataSetChanged()
            } else {
                if (it.list != null) {
                    listFragment.getmAdapter().notifyItemRangeInserted(position, it.list.size)
                }
            }
            // The empty-state view is shown only when the list is still empty after merging.
            if (listFragment.mList.isEmpty()) {
                listFragment.setNoDataView()
            }
            LogUtil.show("==isLastPage======" + listFragment.isLastPage + "=====", "isLastpage")
            // On the last page the footer's loading indicator is hidden; otherwise hideAll is
            // called on it.
            if (listFragment.isLastPage) {
                listFragment.getmViewBottom().hideLoading()
            } else {
                listFragment.getmViewBottom().hideAll()
            }
        }
    }

    override fun error(errorInfo: String) {
        super.error(errorInfo)
        // On failure, the footer is reset using isLastPage from the last successful page.
        if (listFragment.isLastPage) {
            listFragment.getmViewBottom().hideLoading()
        } else {
            listFragment.getmViewBottom().hideAll()
        }
    }
}
