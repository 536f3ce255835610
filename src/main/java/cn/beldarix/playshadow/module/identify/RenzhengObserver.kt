/*
 * Handles a successful identity submission by clearing the loading state, showing a centred notice
 * and then closing the activity.
 */
package cn.beldarix.playshadow.module.identify

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class RenzhengObserver(
        val activity: RenzhengPersonActivity
        , context: BaseActivity
        , view: BaseView

) : HttpObserver<String>(context, view) {
    override fun next(t: BaseResponse<String>) {
        activity.setLoading(false)
        mContext.showToastCenterText("认证成功，审核中...")
        // Finishing is posted 300 ms later on a view of the activity, so the notice appears before
        // the screen closes.
        activity.findViewById<TypeFaceTextView>(R.id.biaoti_text).postDelayed(
                object : Runnable {
                    override fun run() {
                        activity.finish()
                    }

                }, 300
        )

        t.data
    }
}
