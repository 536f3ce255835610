/*
 * Waits for one image upload. On success it calls requestRenzheng on the UI thread with the stored
 * photo and cardZ values plus the uploaded file name. On failure it shows a toast and clears
 * loading.
 */
package cn.beldarix.playshadow.module.identify

import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

class RenzhengUploadCallback(val activity: RenzhengPersonActivity, val photo: String, val cardZ: String) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.requestRenzheng(photo, cardZ, fileName)

            }

        })
    }

    override fun onFail() {
        activity.runOnUiThread {
            activity.showToast("上传图片失败")
            activity.setLoading(false)
        }
    }
}
