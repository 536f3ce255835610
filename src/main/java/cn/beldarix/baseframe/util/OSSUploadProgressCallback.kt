package cn.beldarix.baseframe.util

/**
 * OSS 上传的回调（upload），在上传线程回调
 */
interface OSSUploadProgressCallback {
    /**
     * @param current 当前进度（百分比）
     * @param currentSize 当前已上传大小
     * @param totalSize 文件的总大小
     */
    fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    /**
     * @param fileName 上传后的文件名（OSS 对象名）
     * @param filePath 上传的本地文件路径
     */
    fun onSuccess(fileName: String, filePath: String) {
        onSuccess(fileName)
    }

    fun onFail() {
        onError("上传图片失败")
    }

    fun onSuccess(url: String) {
    }

    fun onProgress(currentSize: Long, totalSize: Long) {
    }

    fun onError(errorInfo: String) {
    }
}
