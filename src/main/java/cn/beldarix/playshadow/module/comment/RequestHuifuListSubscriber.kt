/*
 * Receives a reply-list response and passes its non-null data to the ReplyListListener along with
 * isFirst. On error it runs the base error handling and then calls fail().
 */
package cn.beldarix.playshadow.module.comment

import cn.beldarix.baseframe.appbean.PinglunListInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver

class RequestHuifuListSubscriber(private val listFragment: PinglunListDialogFragment, private val listener: PinglunListDialogFragment.ReplyListListener,
                        private val isFirst: Boolean, activity: BaseActivity, view: BaseView) : HttpObserver<PinglunListInfoBean>(activity, view) {

    override fun next(t: BaseResponse<PinglunListInfoBean>) {
        // A response whose data is null calls neither success nor fail.
        t.data?.let {
            listener.success(it, isFirst)
        }
    }

    override fun error(errorInfo: String) {
        super.error(errorInfo)
        listener.fail()
    }
}
