/*
 * Binds one row of a video feed list: for each VideoInfoBean item it fills the thumbnail, author
 * heads, duration, creator occupations, follow button, topic tag, ad tip, description with
 * mentions, and the like, comment, share and vote counts. A bound row also attaches click
 * listeners that open the share dialog, topic page or ad web page, or forward to the listener
 * classes that receive this adapter, the bean and the holder. Keyword and item hash come from the
 * adapter held in mAdapter, so its element must be set before rows are bound or the more button is
 * clicked.
 */
package cn.beldarix.playshadow.module.mine

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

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
import cn.beldarix.playshadow.base.WebViewActivity
import cn.beldarix.playshadow.module.person.TopicDetailActivity
import cn.beldarix.playshadow.module.share.AppShareDialogFragment
import cn.beldarix.playshadow.util.ossVodThumb
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.LikeLeftTextView
import cn.beldarix.playshadow.widget.VodImageView

import kotlin.jvm.internal.Ref

// The click listeners of this list (CareClickListener, DianzanClickListener, ...) name their owner so.
typealias ZongheVodMainAdapter = VodMainRecyclerAdapter

/**
 * The list passed here reaches the base class as dataList; mAdapter is read at bind time and at
 * click time, not at construction.
 */
class VodMainRecyclerAdapter(list: ArrayList<BaseDataBean>,
                             val baseActivity: BaseActivity,
                             val mAdapter: Ref.ObjectRef<out BaseRecyclerAdapter<BaseDataBean>?>,
                             layoutId: Int, dataList: MutableList<BaseDataBean>) :
        BaseRecyclerAdapter<BaseDataBean>(layoutId, dataList) {

    /**
     * initView only binds holders of this type, so the layout's views are looked up from itemView
     * on each bind.
     */
    override fun getViewHolder(view: View) = MainViewHolder(view)

    /**
     * Rows whose holder is not a MainViewHolder or whose item is not a VideoInfoBean are left as
     * they are, keeping whatever a previous bind set.
     */
    override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is MainViewHolder) {
            val info = list[position]
            if (info is VideoInfoBean) {
                // The bean keeps references to this row's play button and image view, so code
                // holding only the bean can reach the views of the row that last bound it.
                info.vodPlayTipView = viewHolder.itemView.findViewById<ImageButton>(R.id.img_play_item_vod_img)
                info.vodImageView = viewHolder.itemView.findViewById<VodImageView>(R.id.img_item_vod_img)
                // The thumbnail is seal when it is non-empty; otherwise it is url with ossVodThumb
                // appended.
                if(info.vodImageView is VodImageView){
                    (info.vodImageView as VodImageView).setImageUrl2(info,baseActivity,if(info.seal.isNullOrEmpty()) info.url + ossVodThumb else  info.seal, info.vodSurfaceView,
                            viewHolder.itemView.findViewById<FrameLayout>(R.id.surface_img_layout),viewHolder.itemView.findViewById<View>(R.id.view_temp_item_vod_img))
                }

                val personHead =  viewHolder.itemView.findViewById<CircleImageView>(R.id.circle_img_person)
                personHead.setCircleImageUrl(info.userHeadUrl)
                // A zero duration hides the time tip with INVISIBLE, so it still takes its layout
                // space.
                if (info.duration != 0L) {
                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.time_tip_text).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.time_tip_text).text = AppUtil.formatMinuteSecondsVod(info.duration)
                } else viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.time_tip_text).visibility = View.INVISIBLE

                // Any non-zero authenticationType shows the badge.
                viewHolder.itemView.findViewById<ImageView>(R.id.renzheng_img_tip_vod_item).visibility = if (info.authenticationType != 0) View.VISIBLE else View.GONE

                val userHeadImg =  viewHolder.itemView.findViewById<CircleImageView>(R.id.user_head_img_vod_item)
                userHeadImg.setCircleImageUrl(info.userHeadUrl)

                // Occupation names of the author and the co-creators, one per line
                var shenfen: String? = ""
                // With more than two co-creators only the author and the first two are listed, and
                // the last is followed by "\n...". With names A, B, C, D this gives
                // "A\nB\nC\n...". Empty names are skipped, with no blank line left for them.
                if (info.videoProductList.size > 2) {
                    shenfen = "" +
                            (if(info.categoryOccupationName.isNullOrEmpty()) "" else "${info.categoryOccupationName}\n") +
                            (if(info.videoProductList[0].categoryOccupationName.isNullOrEmpty()) "" else "${info.videoProductList[0].categoryOccupationName}\n") +
                            (if(info.videoProductList[1].categoryOccupationName.isNullOrEmpty()) "" else "${info.videoProductList[1].categoryOccupationName}\n...")

                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.user_shenfen_text_vod_item).text = shenfen
                } else {
                    // With no co-creators the author's occupation is shown alone with no trailing
                    // newline. With one or two, each non-empty name ends in "\n", for example
                    // "A\nB\n".
                    if (info.videoProductList.size == 0) {
                        viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.user_shenfen_text_vod_item).text = info.categoryOccupationName ?: ""
                    } else {
                        shenfen = if(info.categoryOccupationName.isNullOrEmpty()) "" else "${info.categoryOccupationName}\n"
                        for (i in info.videoProductList.indices) {
                            val per = info.videoProductList[i]
                            shenfen += if(per.categoryOccupationName.isNullOrEmpty()) "" else per.categoryOccupationName + "\n"
                        }
                        viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.user_shenfen_text_vod_item).text = shenfen
                    }
                }

                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.user_name_text_vod_item).text = info.userName
                // The count adds the author to the co-creators, so three entries in
                // videoProductList show 4.
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.chuangzuoren_num_text_vod_item).text = "${info.videoProductList.size + 1}位创作人"

                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.name_text_person).text = info.userName

                viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).setBackgroundResource(R.drawable.care_bg_selector_alpha)
                // isSelected is set here first because the visibility check below reads it back.
                viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).isSelected = info.isCare != 0

                // A non-empty externalUrl marks the row as an ad. The ad tip shows, and the follow
                // button and topic tag hide whatever their own fields say.
                if (!TextUtils.isEmpty(info.externalUrl)) {
                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.ad_tip_text).visibility = View.VISIBLE
                    viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.sign_vod_sign_text).visibility = View.GONE
                } else {
                    if (!info.topicName.isNullOrEmpty()) {
                        viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.sign_vod_sign_text).visibility = View.VISIBLE
                    } else {
                        viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.sign_vod_sign_text).visibility = View.GONE
                    }
                    viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.ad_tip_text).visibility = View.GONE
                    // The follow button hides for the user's own video and for an author already
                    // followed, so it only shows for others not yet followed.
                    if (baseActivity.getUserID() == info.userId) {
                        viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                    } else {
                        if (viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).isSelected) {
                            viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                        } else {
                            viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE
                        }
                    }
                }
                // Listeners are set again on every bind so they capture this row's current bean
                // and holder, not those of a recycled earlier item.
                viewHolder.itemView.findViewById<CareTextView>(R.id.care_text_person).setOnClickListener(CareClickListener(viewHolder.itemView, this@VodMainRecyclerAdapter, info, viewHolder))

                viewHolder.itemView.findViewById<ImageButton>(R.id.more_img_person).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View?) {
                        // FastClickUtil drops repeated taps, so one tap opens a single dialog.
                        if (!FastClickUtil.isFastClick()) {
                            // getRealPosition is read when the tap happens, not from position
                            // captured at bind time.
                            val appShareDialog = AppShareDialogFragment.newInstance(info.id, info.userId,
                                    getRealPosition(viewHolder), info.isCare, info.isCollect, 0, mAdapter.element!!.itemHash)

                            appShareDialog.show(baseActivity.supportFragmentManager, AppShareDialogFragment::class.java.name)
                        }
                    }
                })

                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.play_num_text).text = "${info.playNum}次播放"
                // An empty topicName falls back to a fixed label. The tag is still hidden for it
                // unless it is an ad row.
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.sign_vod_sign_text).text = "#" + if (!info.topicName.isNullOrEmpty()) "${info.topicName}" else "话题"
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.sign_vod_sign_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        if (!FastClickUtil.isFastClick()) {
                            TopicDetailActivity.newInstance(baseActivity, info.topicId)
                        }
                    }
                })

                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.ad_tip_text).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        if (!FastClickUtil.isFastClick()) {
                            // The page opened uses this bean's externalUrl and externalName.
                            WebViewActivity.newInstance(baseActivity, info.externalUrl, info.externalName, false, "", false, true)
                        }
                    }
                })
                val sp = viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.content_vod_sign_text)

                // The decoded description gets the adapter's keyWord applied. When mentions exist,
                // the text built below replaces this one.
                sp.text = AppUtil.putStr(baseActivity, mAdapter.element!!.keyWord, StringUtil.decode(info.description))
                if(info.atList.size > 0){
                    // The two lists stay index-aligned: the "@" name at index i belongs to the id
                    // at index i, and putStrMulti receives them as parallel arrays.
                    val listTemp = ArrayList<String>()
                    val listTempId = ArrayList<Int>()
                     for(item in info.atList){
                         listTemp.add("@" + item.userNameX)
                         listTempId.add(item.userIdX)
                     }
                    sp.text = AppUtil.putStrMulti(sp, baseActivity, listTemp.toTypedArray(), listTempId.toTypedArray(), StringUtil.decode(info.description))
                }
                // The padding between the drawable and the text is set in pixels from 4dp on each
                // bind.
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).compoundDrawablePadding = StringUtil.dp2px(4f)
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).text = info.praiseNum
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).isSelected = info.isPraise != 0
                // The bottom like view and the like view in the part section show the same
                // praiseNum and selection. They get different listener classes bound to the same
                // bean.
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.dianzan_text_vod_bot).setClickListener(DianzanClickListener(viewHolder.itemView, this@VodMainRecyclerAdapter, info, viewHolder))

                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.pinglun_text_vod_bot).compoundDrawablePadding = StringUtil.dp2px(4f)
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.pinglun_text_vod_bot).text = info.commentNum
                viewHolder.itemView.findViewById<LikeLeftTextView>(R.id.pinglun_text_vod_bot).setClickListener(PinglunClickListener(viewHolder.itemView, this@VodMainRecyclerAdapter, info, viewHolder))

                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).text = info.praiseNum
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).isSelected = info.isPraise != 0 //选中颜色
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.dianzan_text_part).setOnClickListener(DianzanPartClickListener(viewHolder.itemView, this@VodMainRecyclerAdapter, info, viewHolder))

                // The share, vote and comment counts in the part section are text only, with no
                // listeners set here.
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.fenxiang_text_part).text = info.shareNum
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.toupiao_text_part).text = info.voteNum
                viewHolder.itemView.findViewById<TypeFaceTextView>(R.id.pinglun_text_part).text = info.commentNum
            }
        }
    }
}
