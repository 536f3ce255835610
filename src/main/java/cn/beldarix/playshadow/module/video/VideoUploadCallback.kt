/*
 * Passes VOD upload SDK events to PublishActivity. Progress, token expiry, failure and success
 * each become a task run through runOnUiThread. Retry and resume events are only logged. Each task
 * receives this callback, so it reaches the activity through the callback.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.util.LogUtil
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback

class VideoUploadCallback(val activity: PublishActivity) : VODSVideoUploadCallback {

    override fun onUploadRetryResume() {
        LogUtil.show("onUploadRetryResume", "sts")
    }

    override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
        // The percentage uses Long integer division, so it rounds down: 30 of 120 bytes gives 100
        // * 30 / 120 = 25.
        LogUtil.show("onUploadProgress" + 100 * uploadedSize / totalSize, "sts")
        activity.runOnUiThread(PublishActivityInitParamsProgressTask(this,100 * uploadedSize / totalSize))

    }

    override fun onSTSTokenExpried() {
        LogUtil.show("onSTSTokenExpried", "sts")
        activity.runOnUiThread(PublishActivityInitParamsSTSTokenExpriedTask(this))
    }

    override fun onUploadRetry(code: String, message: String) {
        LogUtil.show("onUploadRetrycode" + code + "message" + message, "sts")

    }

    override fun onUploadFailed(code: String, message: String) {
        LogUtil.show("onUploadFailedcode" + code + "message" + message, "sts")
        activity.runOnUiThread(PublishActivityInitParamsFailedTask(this))
    }

    override fun onUploadSucceed(videoId: String, imageUrl: String) {
        LogUtil.show("onUploadSucceedvideoId:" + videoId + "imageUrl" + imageUrl, "sts")
        // The task takes imageUrl before videoId, the reverse of the order the SDK passes them in.
        activity.runOnUiThread(PublishActivityInitParamsSucceedTask(this,imageUrl,videoId))
    }
}
