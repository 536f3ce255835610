/*
 * Receives the video file upload events and passes progress, success with the file name, and
 * failure to PublishActivity tasks through runOnUiThread. Each task gets this callback, through
 * which it can reach activity and the cover name given at construction.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

class VodProgressCallback(val activity: PublishActivity, val cover: String) : OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
        // current goes to the task as reported, while the size strings are only logged.
        activity.runOnUiThread(PublishActivityUploadVodUploadingTask(this,current))
    }


    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name)
        activity.runOnUiThread(PublishActivityUploadVodSuccessTask(this,fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread(PublishActivityUploadVodFailTask(this))

    }
}
