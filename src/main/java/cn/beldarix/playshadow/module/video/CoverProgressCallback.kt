/*
 * Receives the cover image upload events and hands success, with the stored file name, or failure
 * to PublishActivity tasks on the UI thread. Progress events are ignored.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

class CoverProgressCallback(val activity: PublishActivity) : OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise, so the task may touch views whichever thread reports the result.
        activity.runOnUiThread(PublishActivityUploadCoverSuccessTask(this,fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread(PublishActivityUploadCoverFailTask(this))
    }
}
