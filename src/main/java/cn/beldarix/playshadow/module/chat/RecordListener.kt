/*
 * Carries the chat panel's actions out to ChatActivity. Item taps lead to picking photos or
 * videos, or to the camera; finished voice recordings and play stops are passed straight through.
 */
package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.playshadow.module.vod.VideoListActivity
import cn.beldarix.playshadow.module.vod.VodCameraActivity

class RecordListener(private val activity: ChatActivity) : EmojiFragment.OnRecordListener {
    override fun clickItem(type: Int) {
        when (type) {
            EmojiFragment.TYPE_XIANGCE -> {
                // The album entry first asks whether to pick photos or videos. Dismiss type 0 runs
                // photoClick, 1 opens VideoListActivity, and any other value does nothing.
                val selectDialog = SelectPhotoVideoDialogFragment.newInstance()
                selectDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onDismissClick(type: Int) {
                        when(type){
                            0 -> activity.photoClick()
                            1 -> VideoListActivity.newInstance(activity.mContext, 9)
                        }
                    }
                }
                selectDialog.show(activity.supportFragmentManager, SelectPhotoVideoDialogFragment::class.java.name)
            }
            EmojiFragment.TYPE_PAISHE -> VodCameraActivity.newInstance(activity.mContext)
            EmojiFragment.TYPE_MINGPIAN -> {
            }
            EmojiFragment.TYPE_SHOUCANG -> {
            }
            EmojiFragment.TYPE_YUYINTONGHUA -> {
            }
        }
    }

    override fun stopPlayViewAnim() {
        activity.stopPlay()
    }

    override fun recordFinish(audioSeconds: Int, audioFilePath: String) {
        // The argument order changes here: recordFinish gives seconds then path, while
        // requestSendVoice takes path then seconds.
        activity.requestSendVoice(audioFilePath, audioSeconds)
    }
}
