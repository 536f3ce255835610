/*
 * Binds the rows of the video feed shown by VodPlayActivity, in two row kinds chosen by
 * getItemViewType. Play rows store their seek bar, pause button, tap area, follow button, surface
 * and cover on the VideoInfoBean itself. Their buttons are then wired to VodPlayActivity requests
 * (pause, resume, follow, praise, comments, share) or to AppUtil navigation. Info rows pass the
 * bean's user id to a UserInfoLayout. The bean is what links a row to the activity's playback
 * calls. A follow tap from a logged-out user goes through goPwdDialogFragment, which opens login
 * on whichever BaseActivity AppManager reports as current.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import cn.beldarix.baseframe.adapter.DouYinItemRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginFrame
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.layoutmanage.ViewPagerLayoutManager
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.ossVodThumb
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView
import cn.beldarix.playshadow.widget.UserInfoLayout
import cn.beldarix.playshadow.widget.VodSignTextView

import com.aliyun.apsaravideo.music.utils.NotchScreenUtil

class VodDouyinRecyclerAdapter(val activity: VodPlayActivity, list: ArrayList<BaseDataBean>, private val managerHor: ViewPagerLayoutManager?,
                             viewType: Int, layoutId: Int,  items: MutableList<BaseDataBean>)
    : DouYinItemRecyclerAdapter<BaseDataBean>(viewType, layoutId, items) {

    /**
     * Every row is wrapped in a MainViewHolder; initView binds only holders of that type, so
     * returning any other holder would leave rows unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Binds by view type: ITEM_TYPE_PLAY rows get the full player overlay and ITEM_TYPE_INFO rows
     * get the user panel. Items that are not a VideoInfoBean, and any other view type, are left as
     * inflated.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            if (getItemViewType(position) == ITEM_TYPE_PLAY) {
                // The bound position indexes the inherited list directly, so the list and the
                // adapter positions must stay aligned.
                val info = list[position]
                if (info is VideoInfoBean) {
                    val layout = holder.itemView.findViewById<RelativeLayout>(R.id.person_top_layout)
                    // The second margin value is activity.statusHeight plus 6dp, so the top bar's
                    // offset follows the status-bar height the activity keeps; the other three
                    // values are a fixed 12dp.
                    viewSetLayoutParamsMarginFrame(layout,
                            StringUtil.dp2px(12f), activity.statusHeight + StringUtil.dp2px(6f),StringUtil.dp2px(12f) , StringUtil.dp2px(12f))
                    // These row views are stored on the bean so that code holding only the
                    // VideoInfoBean can reach this row's controls; each bind reassigns them for
                    // the bean now shown.
                    info.seekBarBottom=holder.itemView.findViewById<SeekBar>(R.id.seek_bar_bottom)
                    // A disabled SeekBar ignores touch, so this bar only displays progress.
                    info.seekBarBottom.isEnabled = false
                    info.vodPauseView = holder.itemView.findViewById<ImageButton>(R.id.player_pause_img)
                    info.vodPlayTipView = holder.itemView.findViewById<View>(R.id.view_temp_douyin)
                    info.careImg=holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person)
                    // notch screens get extra height for the status bar
                    if (NotchScreenUtil.checkNotchScreen(activity.mContext)){
                        // The status-bar height is added twice: a 1920px display with a 72px
                        // status bar gives a surface height of 2064.
                        holder.itemView.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).resize(App.displayW,App.displayH+AppUtil.getStatusBar(activity.mContext)*2)
                    }else{
                        holder.itemView.findViewById<ResizeAbleSurfaceView>(R.id.surface_view).resize(App.displayW,App.displayH)
                    }
                    // The surface is stored only after it has been resized for the current screen.
                    info.vodSurfaceView = holder.itemView.findViewById<ResizeAbleSurfaceView>(R.id.surface_view)
                    info.vodImageView = holder.itemView.findViewById<ImageView>(R.id.cover_image)
                    // A non-empty seal is used as the cover as is; when it is null or empty, the
                    // cover is the video url with ossVodThumb appended.
                    info.vodImageView.setImageURL(if (info.seal.isNullOrEmpty()) info.url+ossVodThumb else info.seal)
                    // The tap area is selected only when the video is playing and not paused;
                    // playing plus paused, or not playing, gives false.
                    info.vodPlayTipView.isSelected = info.isPlaying&&!info.isPauseing
                    // Rebinding restores the pause icon from the bean's flag, so a recycled row
                    // shows the right state.
                    if (info.isPauseing) {
                        info.vodPauseView.visibility = View.VISIBLE
                    } else {
                        info.vodPauseView.visibility = View.GONE
                    }
                    // The advertising tip appears only when externalUrl is non-empty, which
                    // matches the branch taken by the tap handler below.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.ad_tip_text).visibility = if (TextUtils.isEmpty(info.externalUrl)) View.GONE else View.VISIBLE
                    // With no externalUrl, a tap toggles playback: playing and paused resumes, and
                    // playing and not paused pauses. A row that is not playing ignores the tap.
                    // With an externalUrl, the tap opens it through goToH5 and passes the
                    // description along.
                    info.vodPlayTipView.setOnClickListener {
                        if (info.externalUrl.isNullOrEmpty()) {
                            if (info.isPlaying) {
                                if (info.isPauseing) {
                                    // The pause icon is hidden here, at tap time, before the
                                    // activity resumes, instead of waiting for a rebind.
                                    holder.itemView.findViewById<ImageButton>(R.id.player_pause_img).visibility = View.GONE
                                    activity.resumePlay(info)
                                } else {
                                    activity.pausePlay(info)
                                }
                            }
                        }else{
                            AppUtil.goToH5(activity.mContext,0, info.externalUrl,info.description)
                        }
                    }
                    // The avatar and the name both open the same user page, with the numeric
                    // userId converted to a string.
                    holder.itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userHeadUrl)
                    holder.itemView.findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener {
                        AppUtil.goUserInfoFragment(activity.mContext,info.userId.toString())
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.name_text_person).text = info.userName
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.name_text_person).setOnClickListener {
                        AppUtil.goUserInfoFragment(activity.mContext,info.userId.toString())
                    }
                    // A non-zero isCare marks the follow button as selected; 0 leaves it
                    // unselected.
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = info.isCare != 0
                    holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person).setOnClickListener {
                        // Logged-in users send the follow request with the button and bean. Others
                        // get the login screen, with finish-all and token both true and an empty
                        // tip.
                        if (App.isLogin){
                            activity.requestDouyinCare(holder.itemView.findViewById<ImageButton>(R.id.guanzhu_img_person),info)
                        }else{
                            goPwdDialogFragment(true,null,true)
                        }
                    }
                    holder.itemView.findViewById<VodSignTextView>(R.id.vod_sign_text).setTextBg(info.topicName)
                    holder.itemView.findViewById<VodSignTextView>(R.id.vod_sign_text).setOnClickListener {
                        AppUtil.goTopicFragment(activity.mContext,info)
                    }
                    // The praise count is shown as given; the selected state is derived from
                    // isPraise != 0, and the click passes this text view together with the bean.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener {
                        activity.requestDouyinPraise(holder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part),info)
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).setOnClickListener {
                        // The comment count and the write-comment text open the same comment page
                        // for this video id.
                        activity.requestDouyinCommentPage(info.id.toString())
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.xiepinglun_text).setOnClickListener {
                        activity.requestDouyinCommentPage(info.id.toString())
                    }

                    holder.itemView.findViewById<TypeFaceTextView>(R.id.dashang_text_part).text = info.giveRewardNum
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.dashang_text_part).setOnClickListener {
                        // The reward dialog is opened on the activity's support fragment manager
                        // and receives nothing about this video.
                        AppUtil.goRewardDialog(activity.supportFragmentManager)
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = info.shareNum
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).setOnClickListener {
                        activity.goShareDialog(activity,info)
                    }
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.expand_text_douyin_play).text =info.description
                    // A non-empty musicName is shown as is; otherwise the user's name is followed
                    // by a fixed suffix.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.music_text).text =  if (info.musicName.isNullOrEmpty()) info.userName+"\u521b\u4f5c\u7684\u539f\u58f0" else info.musicName
                    // With musicId 0 the view is disabled, and a disabled view does not pass taps
                    // to the click listener set below, so only videos with music open the music
                    // page.
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.music_text).isEnabled = info.musicId!=0
                    // The music icon reuses the uploader's avatar url, not a music-specific image.
                    holder.itemView.findViewById<CircleImageView>(R.id.music_img_tip).setCircleImageUrl(info.userHeadUrl)
                    holder.itemView.findViewById<TypeFaceTextView>(R.id.music_text).setOnClickListener {
                        AppUtil.goMusicFragment(activity.mContext,info)
                    }
                    holder.itemView.findViewById<LinearLayout>(R.id.music_img_tip_layout).setOnClickListener {
                        AppUtil.goUserInfoFragment(activity.mContext,info.userId.toString())
                    }
                    // mark the @-mentioned users in the description
                    if (info.atList.size>0){
                        // Two parallel arrays are built, so index i of the names matches index i
                        // of the ids: atList [{userNameX "a", userIdX 5}] gives ["@a"] and [5].
                        val listTemp = ArrayList<String>()
                        val listTempId = ArrayList<Int>()
                        info.atList.forEach {
                            listTemp.add("@${it.userNameX}")
                            listTempId.add(it.userIdX)
                        }
                        val keywords = listTemp.toTypedArray()
                        val keywordsId = listTempId.toTypedArray()
                        // This replaces the plain description set above with the putStrMulti
                        // result computed on the decoded description; with an empty atList, the
                        // raw description text stays.
                        holder.itemView.findViewById<TypeFaceTextView>(R.id.expand_text_douyin_play).text =  AppUtil.putStrMulti(holder.itemView.findViewById<TypeFaceTextView>(R.id.expand_text_douyin_play),activity.mContext,keywords ,keywordsId ,StringUtil.decode(info.description))
                    }
                }
            }
            // Info rows hand UserInfoLayout the user id, the horizontal layout manager (which may
            // be null), the activity's current position, its itemHash and the activity's hash code
            // as a string.
            if (getItemViewType(position) == ITEM_TYPE_INFO) {
                val info = list[position]
                if (info is VideoInfoBean) {
                    holder.itemView.findViewById<UserInfoLayout>(R.id.user_info_layout).setUserId(info.userId,activity.mContext,managerHor,activity.mCurrentPosition,activity.itemHash,activity.hashCode().toString())
                }
            }
        }
    }
}

/** The unregistered row listeners (DouyinPlayPauseClickListener, ShareClickListener, Comment/GiftClickListener, ...) name this adapter so. */
typealias VodPlayAdapter = VodDouyinRecyclerAdapter
typealias VodRecyclerAdapter = VodDouyinRecyclerAdapter

/**
 * 未登录时打开登录页（当前页面的 startLoginFragment）
 */
fun goPwdDialogFragment(isFinishAll: Boolean, tipMessage: String?, isToken: Boolean) {
    (AppManager.currentActivity() as? BaseActivity)?.startLoginFragment(isFinishAll, isToken, tipMessage ?: "")
}
