/*
 * Receives the server's STS answer for a video and hands its temporary credentials to the Aliyun
 * VOD player, together with the video id passed in as url, so the player can prepare playback. The
 * player, the video id and the activity used for error toasts are fixed at construction. The
 * activity and view given to super go to HttpObserver.
 */
package cn.beldarix.playshadow.util

import cn.beldarix.baseframe.appbean.StsBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.showToast

import com.aliyun.vodplayer.media.AliyunVidSts
import com.aliyun.vodplayer.media.AliyunVodPlayer

class VodStsSubscriber : HttpObserver<StsBean> {

    private var url: String

    private var baseActivity : BaseActivity

    private var vodPlayer : AliyunVodPlayer

    constructor(url : String, vodPlayer : AliyunVodPlayer, baseActivity: BaseActivity, activity: BaseActivity, view: BaseView) : super(activity, view) {
        this.url = url
        this.vodPlayer = vodPlayer
        this.baseActivity = baseActivity
    }

    /**
     * A null data does nothing at all. Data without credentials shows a toast instead of
     * preparing, so the player stays unprepared.
     */
    override fun next(t: BaseResponse<StsBean>) {
        t.run {
            data?.apply {
                if (credentials != null) {
                    val vidSource = AliyunVidSts()
                    vidSource.vid = url//视频ID
                    vidSource.acId = credentials.accessKeyId//STS临时账号
                    vidSource.akSceret = credentials.accessKeySecret//STS临时秘钥
                    vidSource.securityToken = credentials.securityToken//STS临时安全令牌
                    vodPlayer.prepareAsync(vidSource)
                } else {
                    baseActivity.apply {
                        showToast(this, "获取播放凭证失败")
                    }
                }
            }
        }
    }
}
