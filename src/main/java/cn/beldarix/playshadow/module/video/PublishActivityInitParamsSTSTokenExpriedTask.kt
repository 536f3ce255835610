/*
 * Runnable whose only step is calling requestRefreshSts on the callback's activity.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityInitParamsSTSTokenExpriedTask(private val callback: VideoUploadCallback) : Runnable {
    override fun run() {
        callback.activity.requestRefreshSts()
    }
}
