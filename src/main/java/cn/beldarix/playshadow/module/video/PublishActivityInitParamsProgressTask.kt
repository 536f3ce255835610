/*
 * Runnable that shows loading with a progress value, narrowing the Long load to Int for
 * setLoading.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityInitParamsProgressTask(private val callback: VideoUploadCallback, private val load: Long) : Runnable {
    override fun run() {
        callback.activity.setLoading(true, false, true, load.toInt())
    }
}
