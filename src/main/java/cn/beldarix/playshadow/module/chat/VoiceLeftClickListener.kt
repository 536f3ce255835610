/*
 * Toggles playback of a voice message from its left-side bubble. It shares the activity's stopPlay
 * and the fragment's media manager with the right-side listener. A tap stops current playback and
 * ends there if this same bubble was playing. Otherwise it starts this bubble's animation and
 * sound and records the bubble as the one playing.
 */
package cn.beldarix.playshadow.module.chat

import android.graphics.drawable.AnimationDrawable
import android.view.View
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean
import cn.beldarix.playshadow.widget.record.FileUtils
import com.hyphenate.chat.EMClient

/**
 * 左侧语音点击
 */
class VoiceLeftClickListener(private val root:View,private val recycler: ChatRecycler,private val info:MessageBean,private val position:Int) : View.OnClickListener {

    override fun onClick(v: View?) {//---录音长度需要大于0才能播放语音
        if (info.voiceSeconds <= 0) return
        // This view is read before stopPlay, which resets it. When the same bubble is tapped
        // twice, the second tap finds that this saved view matches and only pauses.
        val playingView = recycler.activity.mLastAnimViewLeft // stopPlay clears it
        recycler.activity.stopPlay()//播放之前先停止掉之前的播放

        val mediaManager = recycler.activity.mFragment.mediaManager ?: return
        if (mediaManager.isPlaying) {
            mediaManager.pause()
            if (root.findViewById<View>(R.id.voice_view_left) === playingView) {//如果点击到当前正在播放的数据项，则只需要暂停
                recycler.activity.mLastAnimViewLeft?.tag = null
                recycler.activity.mLastAnimViewLeft = null
                return
            }
        }

        if (!FileUtils.isFileExists(info.voicePath)) {//如果本地录音不存在或被删除，则使用网络地址播放
            // The fallback overwrites voicePath on the bean, so later taps go straight to the
            // remote address.
            info.voicePath = info.remoteVoicePath
        }
        //设置播放动画背景
        root.findViewById<View>(R.id.voice_view_left).setBackgroundResource(R.drawable.anim_audio_recorder_play_black)

        //开始播放
        val animationDrawable = root.findViewById<View>(R.id.voice_view_left).background as AnimationDrawable
        animationDrawable.start()

        mediaManager.playSound(info.voicePath)
        recycler.activity.mLastAnimViewLeft = root.findViewById<View>(R.id.voice_view_left)
        recycler.activity.mLastAnimViewLeft?.tag = info.voicePath

        // Here 1 means unread. It is set to 0 and the duration label is deselected.
        if (info.isReadedVoice() == 1) {//如果语音消息是未读消息，将它改为已读消息
            info.setReadedVoice(0)
            root.findViewById<TypeFaceTextView>(R.id.voice_time_text_left).isSelected = false
            if (info.emMessage != null) {
                //告知环信sdk 语音消息已经变为已读
                val client = EMClient.getInstance().chatManager()
                client.setVoiceMessageListened(info.emMessage)
            }
        }
    }
}
