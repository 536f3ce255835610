/*
 * Runnable that switches loading on with the progress flag false, then passes the image URL and
 * video id to requestFabuVod.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityInitParamsSucceedTask(private val callback: VideoUploadCallback,private val imageUrl:String,private val videoId:String) : Runnable {
    override fun run() {
        callback.activity.setLoading(true,false,false)
        //上传成功 请求接口
        callback.activity.requestFabuVod(imageUrl,videoId)
    }
}
