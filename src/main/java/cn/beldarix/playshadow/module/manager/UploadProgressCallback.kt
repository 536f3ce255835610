/*
 * Takes the result of one photo upload and posts it to the UI thread as an UploadPhotoSuccessTask,
 * with file path and name, or as an UploadPhotoFailTask; each task holds this callback to reach
 * activity, imgSize and imgPostUrl; progress reports are ignored.
 */
package cn.beldarix.playshadow.module.manager

import cn.beldarix.baseframe.util.OSSUploadProgressCallback

import kotlin.jvm.internal.Ref

class UploadProgressCallback(
    val activity: UploadGoodManagerActivity,
    val imgSize: Ref.IntRef,
    val imgPostUrl: ArrayList<String>
) :
    OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

    }

    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread(UploadPhotoSuccessTask(this, filePath, fileName))
    }

    override fun onFail() {
        activity.runOnUiThread(UploadPhotoFailTask(this))
    }

}
