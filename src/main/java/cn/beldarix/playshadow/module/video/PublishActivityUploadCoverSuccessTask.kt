/*
 * Runnable for a successful cover upload that hands the file name to uploadVod, which chains the
 * video upload after the cover upload.
 */
package cn.beldarix.playshadow.module.video

class PublishActivityUploadCoverSuccessTask(private val callback: CoverProgressCallback, private val fileName: String) : Runnable {
    override fun run() {
        callback.activity.uploadVod(fileName)
    }
}
