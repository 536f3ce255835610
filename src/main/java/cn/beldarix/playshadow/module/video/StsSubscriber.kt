/*
 * Handles the upload credential response for a publish. When credentials are present, the stored
 * video path, image path, content and the bean go to activity.initParams to start the upload.
 * Otherwise loading ends and a failure toast is shown.
 */
package cn.beldarix.playshadow.module.video

import cn.beldarix.baseframe.appbean.StsBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.showToast

class StsSubscriber(private val activity:PublishActivity,
    private val videoPath: String,
    private val imagePath: String,
    private val content: String, baseActivity: BaseActivity,
                                           baseView: BaseView
) :HttpObserver<StsBean>(baseActivity,baseView){
    override fun next(t: BaseResponse<StsBean>) {
        // Null data ends loading and reports failure, like missing credentials.
        t.data?.let {
            // A bean without credentials counts as a failure, the same as missing data.
            if(it.credentials!=null) {
                //发起上传
                activity.initParams(videoPath, imagePath, content,it)
            }else{
                activity.setLoading(false)
                showToast(mContext,"获取上传凭证失败")
            }
        } ?: let {
            activity.setLoading(false)
            showToast(mContext,"获取上传凭证失败")
        }
        }
    }
