/*
 * Runnable for a failed cover upload: it turns off the activity's loading state and toasts the
 * activity's failure tip text.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.util.showToast

class PublishActivityUploadCoverFailTask(private val callback: CoverProgressCallback) : Runnable {
    override fun run() {
        callback.activity.setLoading(false)
        showToast(callback.activity.mContext, callback.activity.tipTextFail)
    }
}
