/*
 * Waits for one image upload. On success it calls requestSaveData on the UI thread with the stored
 * photo value and the uploaded file name. On failure it shows a toast and clears loading.
 */
package cn.beldarix.playshadow.module.identify

import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

class SavePhotoUploadCallback(val activity: RenzhengPersonActivity, val photo: String) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.requestSaveData(photo, fileName)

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
