package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

/**
 * Progress of a chat image upload to OSS; a failure is shown as a toast on the UI thread.
 */
class UploadProgressCallback(private val activity: ChatActivity) : OSSUploadProgressCallback {
    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====onSuccess====$fileName====$filePath=", "chat")
    }

    override fun onFail() {
        activity.runOnUiThread { activity.showToast("上传图片失败") }
    }
}
