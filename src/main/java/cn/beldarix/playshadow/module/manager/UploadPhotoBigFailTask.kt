/*
 * Reports a failed photo upload by showing a toast and clearing the activity's loading state.
 */
package cn.beldarix.playshadow.module.manager

import cn.beldarix.baseframe.util.showToast

class UploadPhotoBigFailTask(private val callback: UploadProgressCallbackBig) : Runnable {
    override fun run() {
        callback.activity.showToast("上传图片失败")
        callback.activity.setLoading(false)
    }

}
