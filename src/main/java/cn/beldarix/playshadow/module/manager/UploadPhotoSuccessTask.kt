/*
 * Runs once per finished upload and shares the pending counter and URL list held by the callback.
 * Each run replaces its file path with the returned name. The run that brings the counter to zero
 * joins the list and passes it to the activity's requestUploadPhotoBig.
 */
package cn.beldarix.playshadow.module.manager

import android.text.TextUtils

import cn.beldarix.baseframe.util.LogUtil

class UploadPhotoSuccessTask(
    private val callback: UploadProgressCallback,
    private val filePath: String, private val fileName: String
) : Runnable {
    override fun run() {
        callback.imgSize.element--
        if (callback.imgPostUrl.contains(filePath)) {
            callback.imgPostUrl[callback.imgPostUrl.indexOf(filePath)] = fileName
        }
        // Only the last finishing task reaches zero; earlier runs only update their slot.
        if (callback.imgSize.element == 0) {
            var picture: String = ""
            callback.imgPostUrl.forEach {
                // No leading comma: [a, b, c] yields "a,b,c".
                picture = if (TextUtils.isEmpty(picture)) {
                    "$picture$it"
                } else {
                    "$picture,$it"
                }
            }
            LogUtil.show("--------------${picture}")
            callback.activity.requestUploadPhotoBig(picture)
        }
    }

}
