/*
 * Runnable for a successful video upload that switches loading on with the progress flag false,
 * then passes the callback's cover and the file name to requestFabuVod.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityUploadVodSuccessTask(private val callback: VodProgressCallback, private val fileName: String) : Runnable {
    override fun run() {
        callback.activity.setLoading(true, false, false)
        //视频上传成功回调 请求接口
        callback.activity.requestFabuVod(callback.cover, fileName)
    }
}
