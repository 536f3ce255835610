/*
 * Binds chat message records to recycled row views, one row per message. initView reads the
 * MessageBean at the row's position and sets visibility, text, sizes and click handlers on both
 * the left and right bubbles. Only the side matching the sender is then left visible. Image and
 * video sizes that aren't known yet are fetched asynchronously, and the callback drops its result
 * if the row has since been rebound to another message. Taps are handed back to ChatActivity, or
 * to click-listener objects built around ChatRecycler(chatActivity), for voice playback,
 * resending, and image or video preview.
 */
package cn.beldarix.playshadow.module.chat

import android.animation.ValueAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getImageWidthHeight
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.bean.MessageBean

import com.github.florent37.viewanimator.ViewAnimator
import com.hyphenate.chat.EMMessage

import kotlin.jvm.internal.Ref

/**
 * The adapter keeps references to the activity, the RecyclerView and the BaseActivity so its bind
 * code and click callbacks can call back into them. Rows are inflated from layoutId, and the
 * message list in data is passed up to BaseRecyclerAdapter.
 */
class ChatRecyclerAdapter(
        private val chatActivity: ChatActivity, list: ArrayList<MessageBean>,
        private val baseActivity: BaseActivity,
        private val mAdapter: Ref.ObjectRef<BaseRecyclerAdapter<MessageBean>>,
        private val recyclerView: HeaderRecyclerView, layoutId: Int,
        data: MutableList<MessageBean>):BaseRecyclerAdapter<MessageBean>(layoutId,data) {

    /**
     * Every row uses a MainViewHolder, which is the only holder type initView will bind.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Views are recycled, so every branch below explicitly sets each view's visibility, width,
     * selection and rotation. If a branch skipped one of these, the row would keep the state left
     * by whatever message it showed before.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of any other type is left unbound.
        if (holder !is MainViewHolder) {
            return
        }
        // The message is looked up by adapter position on each bind rather than cached in the
        // holder, so the row always reflects the current list contents.
        val info = list[position]
        val view = holder.itemView
        // A fromId of "-1" marks a pseudo-message: the row shows only the centred tip text and
        // hides the whole message layout.
        if (info.fromId == "-1") {
            view.findViewById<TypeFaceTextView>(R.id.chat_tip_text).visibility = View.VISIBLE // 温馨提示
            view.findViewById<TypeFaceTextView>(R.id.chat_tip_text).text =
                    "现在可以开始聊天了"
            // 消息布局
            view.findViewById<LinearLayout>(R.id.chat_layout).visibility = View.GONE
        } else {
            // For a real message the tip is hidden again, because a recycled holder may have shown
            // a tip row before.
            view.findViewById<TypeFaceTextView>(R.id.chat_tip_text).visibility = View.GONE // 温馨提示
            view.findViewById<LinearLayout>(R.id.chat_layout).visibility = View.VISIBLE
            // 语音🔊
            view.findViewById<LinearLayout>(R.id.content_voice_layout_right).visibility = View.VISIBLE
            // 文本
            view.findViewById<TypeFaceTextView>(R.id.content_text_left).visibility = View.VISIBLE
            // 隐藏房间布局
            view.findViewById<LinearLayout>(R.id.content_text_right_room_layout).visibility = View.GONE
            // Both room layouts are hidden on every bind; nothing in this adapter turns them back
            // on.
            view.findViewById<LinearLayout>(R.id.content_text_left_room_layout).visibility = View.GONE
            // 是我
            if (info.fromId == chatActivity.mContext.userID.toString()) {
                // The sender is compared as a string with the current user's ID. A match shows the
                // right-hand bubble, and any other sender shows the left-hand one.
                view.findViewById<LinearLayout>(R.id.right_layout).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.left_layout).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.right_layout).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.left_layout).visibility = View.VISIBLE
            }
            // 头像
            view.findViewById<CircleImageView>(R.id.url_image_left).setCircleImageUrl(info.fromHeadIcon)
            view.findViewById<CircleImageView>(R.id.url_image_left).setOnClickListener { }
            view.findViewById<CircleImageView>(R.id.url_image_right).setCircleImageUrl(info.fromHeadIcon)
            view.findViewById<CircleImageView>(R.id.url_image_right).setOnClickListener { }
            // 时间
            view.findViewById<TypeFaceTextView>(R.id.time_text_left).text = info.lastTime.toSumTime2()
            view.findViewById<TypeFaceTextView>(R.id.time_text_right).text = info.lastTime.toSumTime2()
            // 内容
            view.findViewById<TypeFaceTextView>(R.id.content_text_left).text = StringUtil.decode(info.lastMessage)
            // The stored message text goes through StringUtil.decode before display, and both
            // sides receive the same text.
            view.findViewById<TypeFaceTextView>(R.id.content_text_right).text = StringUtil.decode(info.lastMessage)

            // 语音时长
            view.findViewById<TypeFaceTextView>(R.id.voice_time_text_left).text = info.voiceSeconds.toString() + "″"
            // Voice duration is shown as whole seconds followed by a double-prime mark, so a
            // 5-second clip reads 5″.
            view.findViewById<TypeFaceTextView>(R.id.voice_time_text_right).text = info.voiceSeconds.toString() + "″"
            //  设置语音是否阅读
            view.findViewById<TypeFaceTextView>(R.id.voice_time_text_left).isSelected = (info.isReadedVoice != 0)
            // 播放状态
            view.findViewById<View>(R.id.voice_view_left).setBackgroundResource(R.drawable.jx_xiaoxi_liaotian_yuyin_liu)
            view.findViewById<View>(R.id.voice_view_right).setBackgroundResource(R.drawable.jx_xiaoxi_liaotian_yuyin_baise_liu)
            // 判断是否有语音
            if (info.voiceSeconds > 0) {
                // measure(0, 0) measures the layout with unspecified constraints, giving its
                // natural width before any per-message width is applied.
                view.findViewById<LinearLayout>(R.id.voice_layout_left).measure(0, 0)
                view.findViewById<LinearLayout>(R.id.voice_layout_right).measure(0, 0)
                var params = view.findViewById<LinearLayout>(R.id.voice_layout_left).layoutParams
                // The bubble width comes from StringUtil.getRecorderViewWidth, using the natural
                // width and the clip length. For example, a 5-second clip is passed the measured
                // width and 5.
                params.width = StringUtil.getRecorderViewWidth(baseActivity, view.findViewById<LinearLayout>(R.id.voice_layout_left).measuredWidth, info.voiceSeconds)


                // Reassigning layoutParams is what makes the new width take effect; only changing
                // params.width would not request a layout.
                view.findViewById<LinearLayout>(R.id.voice_layout_left).layoutParams = params
                params = view.findViewById<LinearLayout>(R.id.voice_layout_right).layoutParams
                params.width = StringUtil.getRecorderViewWidth(baseActivity, view.findViewById<LinearLayout>(R.id.voice_layout_right).measuredWidth, info.voiceSeconds)


                view.findViewById<LinearLayout>(R.id.voice_layout_right).layoutParams = params

                view.findViewById<LinearLayout>(R.id.voice_layout_left).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.voice_layout_right).visibility = View.VISIBLE
                view.findViewById<TypeFaceTextView>(R.id.content_text_left).visibility = View.GONE
                view.findViewById<TypeFaceTextView>(R.id.content_text_right).visibility = View.GONE
            } else {
                // A text message resets the voice bubble width to WRAP_CONTENT, so a recycled row
                // doesn't keep a width computed for an earlier voice message.
                var params = view.findViewById<LinearLayout>(R.id.voice_layout_left).layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                view.findViewById<LinearLayout>(R.id.voice_layout_left).layoutParams = params

                params = view.findViewById<LinearLayout>(R.id.voice_layout_right).layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                view.findViewById<LinearLayout>(R.id.voice_layout_right).layoutParams = params

                // In a text message the voice bubbles are hidden and the text views are shown. A
                // voice message does the reverse, so exactly one of the two is visible per side.
                view.findViewById<LinearLayout>(R.id.voice_layout_left).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.voice_layout_right).visibility = View.GONE
                view.findViewById<TypeFaceTextView>(R.id.content_text_left).visibility = View.VISIBLE
                view.findViewById<TypeFaceTextView>(R.id.content_text_right).visibility = View.VISIBLE
            }
            // 语音播放
            view.findViewById<LinearLayout>(R.id.content_voice_layout_left)
                    .setOnClickListener { v -> chatActivity.voicePlayResult(info, view,info.fromHeadIcon,position) }
            // Both voice containers report the same message, the row view, the sender's avatar and
            // the bind-time position to ChatActivity.voicePlayResult.
            view.findViewById<LinearLayout>(R.id.content_voice_layout_right)
                    .setOnClickListener { v -> chatActivity.voicePlayResult(info, view,info.fromHeadIcon,position) }

            // Send-status indicators apply only to messages backed by an EMMessage. Rows without
            // one hide both indicators in the final else.
            if (info.emMessage != null) {
                // 发送状态
                if (info.emMessage?.status()== EMMessage.Status.FAIL) {
                    // On FAIL the right indicator is shown unselected and not spinning. Its click
                    // handler, registered below, can then resend the message.
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).isSelected = false
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).visibility = View.VISIBLE
                    // A zero-duration animation from the current rotation to 0 stops any spin left
                    // over from an earlier bind and resets the angle straight away.
                    ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                    // The left indicator appears on a failed message only after a retry tap has
                    // set isClickRetry. For example, FAIL with isClickRetry false shows just the
                    // right indicator.
                    if (info.isClickRetry) {
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = false
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.VISIBLE
                        ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                    } else {
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = false
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.GONE
                        ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                    }
                } else if (info.emMessage?.status() == EMMessage.Status.SUCCESS) {
                    // On SUCCESS both indicators are hidden, reset to unselected and rotated back
                    // to 0.
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).visibility = View.GONE
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).isSelected = false
                    ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                    // Clearing isClickRetry on success means a later failure of the same message
                    // starts without the left indicator again.
                    info.isClickRetry = false
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.GONE
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = false
                    ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                } else {
                    // 进度条旋转
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).isSelected = true
                    // Any status other than FAIL or SUCCESS is treated as still sending: the
                    // indicator is selected and spins.
                    view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).visibility = View.VISIBLE
                    // The spin is one full turn every 2000 ms at a constant rate, repeating until
                    // a later bind replaces it with a zero-duration reset.
                    ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right)).rotation(0f, 360f).interpolator(LinearInterpolator()).duration(2000).repeatCount(ValueAnimator.INFINITE).start()
                    // The left spinner runs only for a message whose resend was started by a tap;
                    // otherwise it is hidden and reset.
                    if (info.isClickRetry) {
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = true
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.VISIBLE
                        ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)).rotation(0f, 360f).interpolator(LinearInterpolator()).duration(2000).repeatCount(ValueAnimator.INFINITE).start()
                    } else {
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = false
                        view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.GONE
                        ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)).rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).rotation, 0f).interpolator(LinearInterpolator()).duration(0).start()
                    }
                }
                // 重发
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left)
                        .setOnClickListener { v ->
                            if (info.emMessage?.status() == EMMessage.Status.FAIL) { // 发送失败
                                // A tap does something only while the status is FAIL. It marks the
                                // message as retried, then calls sendMessageFun with mode 2 for
                                // this row.
                                info.isClickRetry = true
                                chatActivity.sendMessageFun(info, view, 2)
                            }
                        }
                // The right indicator uses the same retry logic as the left one, so either visible
                // button can trigger a resend.
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right)
                        .setOnClickListener { v ->
                            if (info.emMessage?.status() == EMMessage.Status.FAIL) { // 发送失败
                                info.isClickRetry = true
                                chatActivity.sendMessageFun(info, view, 2)
                            }
                        }
            } else {
                // Without an EMMessage both indicators are hidden, unselected and derotated, so no
                // spinner carries over from a recycled row.
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).visibility = View.GONE
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).isSelected = false
                ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right))
                        .rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_right).rotation, 0f)
                        .interpolator(LinearInterpolator())
                        .duration(0)
                        .start()
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).visibility = View.GONE
                view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).isSelected = false
                ViewAnimator.animate(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left))
                        .rotation(view.findViewById<ImageButton>(R.id.fail_tip_imgbtn_left).rotation, 0f)
                        .interpolator(LinearInterpolator()).duration(0).start()
            }

            // imagePath being null or empty means the message carries no picture. This value also
            // decides below whether the voice/text container is shown.
            val thumbData = info.imagePath
            // 图片
            if (thumbData.isNullOrEmpty()) {
                // Both photo views are hidden for messages without a picture.
                view.findViewById<ImageView>(R.id.photo_chat_left).visibility = View.GONE
                view.findViewById<ImageView>(R.id.photo_chat_right).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.photo_chat_left).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.photo_chat_right).visibility = View.VISIBLE
                // A non-zero widthImg means the size is already stored on the message, so the
                // views are sized and the image loaded synchronously.
                if (info.widthImg != 0) {
                    view.findViewById<ImageView>(R.id.photo_chat_left).viewSetLayoutParamsWh(info.widthImg,
                            info.heightImg)
                    view.findViewById<ImageView>(R.id.photo_chat_right).viewSetLayoutParamsWh(info.widthImg,
                            info.heightImg)
                    view.findViewById<ImageView>(R.id.photo_chat_left).setImageURLRound(info.imagePath)
                    view.findViewById<ImageView>(R.id.photo_chat_right).setImageURLRound(info.imagePath)
                } else {
                    // With widthImg at 0, the views are first given the stored dimensions and the
                    // real size is then requested asynchronously.
                    view.findViewById<ImageView>(R.id.photo_chat_left).viewSetLayoutParamsWh(info.widthImg,
                            info.heightImg)
                    view.findViewById<ImageView>(R.id.photo_chat_right).viewSetLayoutParamsWh(info.widthImg,
                            info.heightImg)
                    // getImageWidthHeight receives the message, the activity context and the path,
                    // and reports the measured size through the callback.
                    getImageWidthHeight(info, chatActivity.mContext, info.imagePath,
                            object : GetWidthHeightCallback {
                                override fun getImageWidthHeightResult(w: Int, h: Int) {
                                    // By the time the size arrives, the holder may have been
                                    // rebound. For example, if message A was bound here and the
                                    // row now shows message B, the lookup returns B (or null if
                                    // out of range), the identity check fails and the result is
                                    // dropped.
                                    if (list.getOrNull(getRealPosition(holder)) !== info) return
                                    view.findViewById<ImageView>(R.id.photo_chat_left).viewSetLayoutParamsWh(w,
                                            h)

                                    view.findViewById<ImageView>(R.id.photo_chat_right).viewSetLayoutParamsWh(w,
                                            h)

                                    // After resizing, loadMoreComplete is called on the
                                    // HeaderRecyclerView with an empty block.
                                    recyclerView.loadMoreComplete { }
                                }
                            })
                }
                // Each side builds its own click listener with the row view, a ChatRecycler
                // wrapping the activity, the message and the bind-time position, then runs it at
                // once through imagePreview.
                view.findViewById<ImageView>(R.id.photo_chat_left).setOnClickListener { v -> imagePreview(LeftPhotoClickListener(view, ChatRecycler(chatActivity), info, position), v)}
                view.findViewById<ImageView>(R.id.photo_chat_right).setOnClickListener { v -> imagePreview(RightPhotoClickListener(view, ChatRecycler(chatActivity), info, position), v)}
            }
            //  视频
            if (info.vodSeconds <= 0) {
                // A vodSeconds value of zero or less means the message has no video, so both video
                // containers are hidden.
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).visibility = View.GONE
            } else {
                // Logs the thumbnail path, duration and video path under the "chat" tag.
                LogUtil.show("=======vodthumb==========" + info.vodThumbPath + "=======" + info.vodSeconds + "=======" + info.vodPath,"chat")
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).visibility = View.VISIBLE
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).visibility = View.VISIBLE
                // Video sizing follows the same two paths as images, keyed on widthImg. It applies
                // to both the container and the thumbnail view on each side.
                if (info.widthImg != 0) {
                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<ImageView>(R.id.vod_chat_left).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<ImageView>(R.id.vod_chat_right).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<ImageView>(R.id.vod_chat_left).setImageURLRound(info.vodThumbPath)
                    view.findViewById<ImageView>(R.id.vod_chat_right).setImageURLRound(info.vodThumbPath)
                } else {
                    // With an unknown size, the stored dimensions are applied first and then
                    // replaced when the thumbnail size arrives.
                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<ImageView>(R.id.vod_chat_left).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    view.findViewById<ImageView>(R.id.vod_chat_right).viewSetLayoutParamsWh(info.widthImg, info.heightImg)
                    // The size is measured from vodThumbPath, not from the video file.
                    getImageWidthHeight(info, chatActivity.mContext, info.vodThumbPath,
                            object : GetWidthHeightCallback {
                                override fun getImageWidthHeightResult(w: Int, h: Int) {
                                    // This is the same stale-row guard as for images: a result for
                                    // a message no longer at this holder's position is ignored.
                                    if (list.getOrNull(getRealPosition(holder)) !== info) return
                                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).viewSetLayoutParamsWh(w,
                                            h)



                                    view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).viewSetLayoutParamsWh(w,
                                            h)



                                    view.findViewById<ImageView>(R.id.vod_chat_left).viewSetLayoutParamsWh(w,
                                            h)


                                    view.findViewById<ImageView>(R.id.vod_chat_right).viewSetLayoutParamsWh(w,
                                            h)

                                    // Once the four video views are resized, loadMoreComplete is
                                    // called with an empty block, as in the image path.
                                    recyclerView.loadMoreComplete{}
                                }
                            })
                }
                // The duration label is produced by AppUtil.formatTimeSecond from vodSeconds.
                view.findViewById<TypeFaceTextView>(R.id.vod_time_chat_left).text = AppUtil.formatTimeSecond(info.vodSeconds)

                view.findViewById<TypeFaceTextView>(R.id.vod_time_chat_right).text = AppUtil.formatTimeSecond(info.vodSeconds)

                // Both video containers open the preview through videoPreivew with the same
                // message.
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_left).setOnClickListener { v -> videoPreivew(info, v) }
                view.findViewById<RelativeLayout>(R.id.vod_layout_chat_right).setOnClickListener { v -> videoPreivew(info, v) }
            }// 图片 视频都没有
            if (thumbData.isNullOrEmpty() && info.vodSeconds <= 0) {//显示语音布局
                // The voice/text container appears only when the message has neither a picture nor
                // a video. A message with either one hides it, so media and text never share a
                // bubble.
                view.findViewById<LinearLayout>(R.id.content_voice_layout_left).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.content_voice_layout_right).visibility = View.VISIBLE
            } else {// 图片或者视频
                view.findViewById<LinearLayout>(R.id.content_voice_layout_left).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.content_voice_layout_right).visibility = View.GONE
            }
        }
    }
    // A local video plays at once; a received one is downloaded first.
    private fun videoPreivew(info: MessageBean, v: View) {
        // The index is looked up with list.indexOf at tap time rather than taken from the
        // bind-time position, so it reflects the list as it is when tapped. It is -1 if the
        // message is no longer in the list.
        ChatVideoClickListener(ChatRecycler(chatActivity), info, list.indexOf(info)).onClick(v)
    }

    /**
     * Runs the given listener straight away with the tapped view. This lets the image click
     * lambdas choose a left or right listener and trigger it at once.
     */
    private fun imagePreview(listener: View.OnClickListener, v: View) {
        listener.onClick(v)
    }
}
