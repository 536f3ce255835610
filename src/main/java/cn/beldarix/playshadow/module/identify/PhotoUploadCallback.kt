/*
 * Counts down a batch of photo uploads and, once every upload counted by the shared Ref.IntRef has
 * succeeded, submits all uploaded names as one comma-joined string. Callbacks given the same
 * counter and list share that state, and each update is posted to the UI thread, so the updates
 * run one at a time.
 */
package cn.beldarix.playshadow.module.identify

import android.text.TextUtils

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.showToast

import kotlin.jvm.internal.Ref

class PhotoUploadCallback(val activity: RenzhengPersonActivity, val imgSize: Ref.IntRef, val imgPostUrl: ArrayList<String>) : OSSUploadProgressCallback {
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
    }

    override fun onSuccess(fileName: String, filePath: String) {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                imgSize.element--
                if (imgPostUrl.contains(filePath)) {
                    // Swaps the local path for the uploaded name in place, so the list keeps its
                    // order.
                    imgPostUrl[imgPostUrl.indexOf(filePath)] = fileName
                }
                if (imgSize.element == 0) {
                    //所有图片上传完成，拼接后提交认证
                    var picture = ""
                    // For example, [a, b, c] gives "a,b,c": the first item goes in bare and each
                    // later one gets a leading comma.
                    for (item in imgPostUrl) {
                        if (TextUtils.isEmpty(picture)) {
                            picture += item
                        } else {
                            picture += ("," + item)
                        }
                    }
                    LogUtil.show("--------------" + picture)
                    activity.requestRenzheng(picture)
                }
            }

        })
    }

    override fun onFail() {
        activity.runOnUiThread {
            activity.showToast("上传图片失败")
            activity.setLoading(false)
        }
    }
}
