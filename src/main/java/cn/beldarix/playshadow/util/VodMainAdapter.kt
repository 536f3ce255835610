/*
 * Binds each VideoInfoBean row of a video feed. It stores the row's play button, surface and cover
 * views back on the bean so playback code can reach them through the item. It loads the cover and
 * decides which controls show from three things: the isFollow flag, isShowCare, and whether the
 * author is the current user. It then wires every control to a listener class or a dialog. The
 * listener classes receive the row view, this adapter, the bean, the bound position and the
 * holder. The dialogs read getRealPosition(holder) and mAdapter.getItemHash() when tapped, so
 * results are reported against this adapter's list.
 */
package cn.beldarix.playshadow.util

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.module.main.GiftDialogFragment
import cn.beldarix.playshadow.module.person.TopicDetailActivity
import cn.beldarix.playshadow.module.person.UserInfoActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.LikeLeftTextView
import cn.beldarix.playshadow.widget.ResizeAbleSurfaceView
import cn.beldarix.playshadow.widget.VodImageView
import cn.beldarix.playshadow.widget.VodSignTextView

/**
 * Binds feed items from `list`, so `list` must hold every position this adapter reports.
 */
class VodMainAdapter(mList: ArrayList<BaseDataBean>
                     , mContext: BaseActivity // 父界面
                     , isFollow: Boolean //关注
                     , private val isShowCare: Boolean
                     , layoutId: Int, dataList: ArrayList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(layoutId, dataList) {
    /**
     * Supplies the current userID, the login check, string resources and the fragment manager for
     * every dialog opened from a row.
     */
    val baseActivity = mContext
    /**
     * true selects the follow layout: more button, play-button listener, and the comment/like bar
     * instead of the tip/like bar.
     */
    private val isCare = isFollow
    // 行内监听器经 mAdapter 取本适配器
    val mAdapter: BaseRecyclerAdapter<BaseDataBean> get() = this

    /**
     * Every row gets a MainViewHolder; initView skips holders of any other type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            // Items that are not VideoInfoBean are not bound at all.
            val videoInfo = list[position]
            if (videoInfo is VideoInfoBean) {
                holder.itemView.run {
                    // 记录播放相关控件
                    videoInfo.vodPlayTipView = findViewById<ImageButton>(R.id.img_play_item_vod_img)
                    // These view references are overwritten on each bind, so the bean always
                    // points at the row that last showed it.
                    videoInfo.vodSurfaceView = findViewById<ResizeAbleSurfaceView>(R.id.sufaceView_item_vod_img)
                    videoInfo.vodImageView = findViewById<VodImageView>(R.id.img_item_vod_img)
                    // The cover is seal when it is non-null and non-empty; otherwise it is the
                    // video url with ossVodThumb appended.
                    if (videoInfo.vodImageView is VodImageView) {
                        (videoInfo.vodImageView as VodImageView).setImageUrl(
                                videoInfo,
                                baseActivity,
                                if (videoInfo.seal.isNullOrEmpty()) videoInfo.url + ossVodThumb
                                else videoInfo.seal,
                                videoInfo.vodSurfaceView,
                                findViewById<FrameLayout>(R.id.surface_img_layout),
                                findViewById<View>(R.id.view_temp_item_vod_img))
                    }
                    // 互动类型处理
                    if (isCare) {// 关注类型
                        // The follow layout starts with the more button shown and the care text
                        // hidden; isShowCare below can reverse both.
                        findViewById<ImageButton>(R.id.more_img_person).visibility = View.VISIBLE
                        findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                        // The play button is selected only while the item is playing and not
                        // paused, e.g. isPlaying true with isPauseing true leaves it unselected.
                        videoInfo.vodPlayTipView.isSelected = videoInfo.isPlaying && !videoInfo.isPauseing

                        findViewById<LinearLayout>(R.id.pinglun_like_layout_vod_bot).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.dashang_like_layout_vod_bot).visibility = View.GONE
                        // isShowCare swaps the more button for the care text, except on the user's
                        // own videos, and hides the comment entry layout.
                        if (isShowCare) {
                            findViewById<ImageButton>(R.id.more_img_person).visibility = View.GONE
                            if (baseActivity.userID == videoInfo.userId) {
                                // 自己
                                findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                            } else {
                                // 别人
                                findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE
                            }
                            findViewById<LinearLayout>(R.id.pinglun_view_layout_vod_bot).visibility = View.GONE
                        }
                        // 播放监听
                        videoInfo.vodPlayTipView.setOnClickListener(
                                VodPlayClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    } else {
                        // In the non-follow layout the care text shows only on other users'
                        // videos; the follow check further down can still hide it.
                        if (baseActivity.userID == videoInfo.userId) {
                            // 自己
                            findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                        } else {
                            // 别人
                            findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE
                        }
                    }
                    //基本信息
                    findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(videoInfo.userHeadUrl)
                    //头像
                    findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The position is read from the holder when the avatar is tapped, not
                            // taken from the position captured at bind.
                            UserInfoActivity.newInstance(baseActivity, videoInfo.userId, getRealPosition(holder)
                                    , mAdapter.getItemHash())
                        }
                    })
                    // 名字
                    findViewById<TypeFaceTextView>(R.id.name_text_person).text = videoInfo.userName
                    // 时间
                    findViewById<TypeFaceTextView>(R.id.time_text_person).text = videoInfo.createTimeStr
                    // 关注
                    findViewById<CareTextView>(R.id.care_text_person).isSelected = videoInfo.isCare != 0
                    // 非关注类型
                    if (!isCare) {
                        // Outside the follow layout, an author already followed loses the care
                        // text: isCare 1 makes the view selected, and therefore GONE.
                        if (findViewById<CareTextView>(R.id.care_text_person).isSelected) {
                            //已经关注 隐藏
                            findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                        } else {
                            if (baseActivity.userID == videoInfo.userId) {
                                // 自己
                                findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                            } else {
                                // 别人
                                findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE
                            }
                        }
                    }
                    // The care listener is set in both layouts, whether or not the view is
                    // visible.
                    findViewById<CareTextView>(R.id.care_text_person).setOnClickListener(
                            CareClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    // 更多
                    findViewById<ImageButton>(R.id.more_img_person).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Taps that FastClickUtil reports as too quick are dropped, so a
                            // double tap opens one dialog.
                            if (!FastClickUtil.isFastClick()) {
                                // The share dialog gets the item's ids, its follow and collect
                                // state, 0, and this adapter's item hash.
                                val dialogFragment = AppShareDialogFragment.newInstance(
                                        videoInfo.id, videoInfo.userId, getRealPosition(holder), videoInfo.isCare
                                        , videoInfo.isCollect, 0, mAdapter.getItemHash())
                                dialogFragment.show(baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                            }
                        }
                    })
                    // 标签
                    findViewById<VodSignTextView>(R.id.sign_vod_sign_text).setTextBg(videoInfo.getTopicName())
                    // The topic tag opens the topic detail for topicId, behind the same fast-click
                    // check.
                    findViewById<VodSignTextView>(R.id.sign_vod_sign_text).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!FastClickUtil.isFastClick()) {
                                TopicDetailActivity.newInstance(baseActivity, videoInfo.topicId)
                            }
                        }
                    })
                    // 标签内容
                    findViewById<TypeFaceTextView>(R.id.content_vod_sign_text).setText(StringUtil.decode(videoInfo.description))
                    // With mentions present, the plain description is replaced by one where each
                    // "@name" is marked and tied to its user id. For example, users A (7) and B
                    // (9) give ["@A", "@B"] and [7, 9] as parallel arrays.
                    if (videoInfo.atList.size > 0) {
                        val listTemp = ArrayList<String>()
                        val listTempId = ArrayList<Int>()
                        videoInfo.atList.forEach {
                            listTemp.add("@" + it.userNameX)
                            listTempId.add(it.userIdX)
                        }
                        val keywords = listTemp.toTypedArray()
                        val keywordsId = listTempId.toTypedArray()

                        findViewById<TypeFaceTextView>(R.id.content_vod_sign_text).setText(
                                AppUtil.putStrMulti(
                                        findViewById<TypeFaceTextView>(R.id.content_vod_sign_text),
                                        baseActivity, keywords, keywordsId, StringUtil.decode(videoInfo.description)))
                    }
                    // 底部点赞
                    findViewById<TypeFaceTextView>(R.id.dianzan_num_text_vod_bot_pinglun).text = baseActivity.getString(R.string.dianzan_num_format, videoInfo.praiseNum)
                    // Both like views take their selected state from isPraise, but each has its
                    // own listener class.
                    findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).isSelected = videoInfo.isPraise != 0
                    findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).setClickListener(
                            DianzanClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot_pinglun).isSelected = videoInfo.isPraise != 0
                    findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot_pinglun).setClickListener(
                            DianzanPinglunClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    // 评论
                    findViewById<LikeLeftTextView>(R.id.pinglun_text_vod_bot).setClickListener(
                            PinglunTextClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    // 打赏
                    findViewById<LikeLeftTextView>(R.id.dashang_text_vod_bot).setClickListener(object : LikeLeftTextView.OnClickTypeListener {
                        override fun onClick() {
                            // The gift dialog opens only for a logged-in user.
                            if (baseActivity.isLogin()) {
                                val giftDialogFragment = GiftDialogFragment.newInstance(videoInfo.id)
                                // The dialog receives the tip view itself along with the holder's
                                // current position, the bean and the item hash.
                                giftDialogFragment.setVideoInfo(getRealPosition(holder), findViewById(R.id.dashang_text_vod_bot), videoInfo, mAdapter.getItemHash())
                                giftDialogFragment.show(baseActivity.supportFragmentManager, GiftDialogFragment::class.java.name)
                            }
                        }
                    })
                    // 分享
                    findViewById<LikeLeftTextView>(R.id.fenxiang_text_vod_bot).setClickListener(object : LikeLeftTextView.OnClickTypeListener {
                        // Opens the same share dialog as the more button, without the fast-click
                        // check.
                        override fun onClick() {
                            val dialogFragment = AppShareDialogFragment.newInstance(
                                    videoInfo.id, videoInfo.userId, getRealPosition(holder), videoInfo.isCare
                                    , videoInfo.isCollect, 0, mAdapter.getItemHash())
                            dialogFragment.show(baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                        }
                    })
                    // 评论评论
                    findViewById<LikeLeftTextView>(R.id.pinglun_text_vod_bot_pinglun).setClickListener(
                            PinglunTypeClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    // This layout takes a plain View.OnClickListener, while the LikeLeftTextView
                    // controls take an OnClickTypeListener through setClickListener.
                    findViewById<LinearLayout>(R.id.pinglun_view_layout_vod_bot).setOnClickListener(
                            PinglunClickListener(holder.itemView, this@VodMainAdapter, videoInfo, position, holder))
                    // The share button in the comment bar opens the same dialog with the same
                    // arguments as the other share button.
                    findViewById<LikeLeftTextView>(R.id.fenxiang_text_vod_bot_pinglun).setClickListener(object : LikeLeftTextView.OnClickTypeListener {
                        override fun onClick() {
                            val dialogFragment = AppShareDialogFragment.newInstance(
                                    videoInfo.id, videoInfo.userId, getRealPosition(holder), videoInfo.isCare
                                    , videoInfo.isCollect, 0, mAdapter.getItemHash())
                            dialogFragment.show(baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                        }
                    })
                }
            }
        }
    }


}
