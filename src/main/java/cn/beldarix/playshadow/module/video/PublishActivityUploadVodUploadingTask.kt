/*
 * Runnable that shows loading with the current upload progress passed to setLoading.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityUploadVodUploadingTask(private val callback: VodProgressCallback, private val current: Int) : Runnable {
    override fun run() {
        callback.activity.setLoading(true, false, true, current)
    }
}
