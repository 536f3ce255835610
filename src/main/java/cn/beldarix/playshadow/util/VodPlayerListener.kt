/*
 * Declares the callbacks for an AliyunVodPlayer's lifecycle: preparation, errors, loading start,
 * progress and end, first frame, seek completion and release; several callbacks hand back the
 * player instance.
 */
package cn.beldarix.playshadow.util

import com.aliyun.vodplayer.media.AliyunVodPlayer

interface VodPlayerListener {

    fun onPrepare(vodPlayer: AliyunVodPlayer)

    fun onPercentListener()

    fun onErrorListener(errorCode: Int, errorEvent: Int, errorMsg: String?)

    fun onLoadStart()

    fun onLoadingProgress(progress: Int)

    fun onLoadEnd()

    fun onFirstFrame(vodPlayer: AliyunVodPlayer)

    fun onSeekCompleteListener(vodPlayer: AliyunVodPlayer)

    fun onRelease()
}
