/*
 * Binds each circle feed row from a VideoInfoBean in three parts. The media block is a video cover
 * when url is set, or a picture grid from seal otherwise. The author header comes from
 * circleUserEntity when circleType is non-zero and from the post itself when it is zero, followed
 * by the text, time and count lines. Click listeners are built on every bind with the holder, and
 * they look up the row through getRealPosition when tapped. Image sizes not stored on the item are
 * fetched asynchronously, and each callback first checks that the holder still shows the same
 * item.
 */
package cn.beldarix.playshadow.module.circle

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.GetWidthHeightCallback
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getImageWidthHeight
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.expandtextview.ExpandTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.getOssVodThumb
import cn.beldarix.playshadow.widget.CareTextView
import cn.beldarix.playshadow.widget.nine.NineImageView

import kotlin.jvm.internal.Ref

/**
 * mAdapter is a reference holder, and listeners read itemHash from whichever adapter its element
 * points to when they run.
 */
class VodMainAdapter(val circleFragment: CircleFragment,list: ArrayList<BaseDataBean>,val baseActivity: BaseActivity,val mAdapter:Ref.ObjectRef<BaseRecyclerAdapter<BaseDataBean>>,layoutId: Int, list1: MutableList<BaseDataBean>) :BaseRecyclerAdapter<BaseDataBean>(layoutId,list1){
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Only MainViewHolder rows holding a VideoInfoBean are bound; any other holder or item is left
     * untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val info=list[position]
            if (info is VideoInfoBean){
                holder.itemView.run {
                  // A non-empty url selects the video layout. The cover is seal when that is set,
                  // otherwise url with getOssVodThumb() appended.
                  if (!info.url.isNullOrEmpty()){
                      findViewById<FrameLayout>(R.id.img_vod_single_layout).visibility=View.VISIBLE
                      findViewById<NineImageView>(R.id.nine_image_layout).visibility=View.GONE
                      // A stored widthImg sizes the cover at once. A widthImg of 0 means the size
                      // is unknown, so getImageWidthHeight fetches it instead.
                      if (info.widthImg!=0){
                          findViewById<FrameLayout>(R.id.img_vod_single_layout).viewSetLayoutParamsWh(info.widthImg,info.heightImg)
                          findViewById<ImageView>(R.id.img_vod_single).viewSetLayoutParamsWh(info.widthImg,info.heightImg)
                          findViewById<ImageView>(R.id.img_vod_single).setImageURLRound(if (info.seal.isNullOrEmpty()) info.url+getOssVodThumb() else info.seal,StringUtil.dp2px(4f),false,info.widthImg,info.heightImg)
                      }else{
                          getImageWidthHeight(info,baseActivity,if (info.seal.isNullOrEmpty()) info.url+getOssVodThumb() else info.seal,object : GetWidthHeightCallback{
                              override fun getWidthHeight(mWidth: Int, mHeight: Int) {
                                  // Rows are recycled, so by the time the size arrives the holder
                                  // may show another item. The identity check drops such results,
                                  // and getOrNull gives null for an index outside the list.
                                  if (list.getOrNull(getRealPosition(holder)) !== info) return
                                  findViewById<FrameLayout>(R.id.img_vod_single_layout).viewSetLayoutParamsWh(mWidth,mHeight)
                                  findViewById<ImageView>(R.id.img_vod_single).viewSetLayoutParamsWh(mWidth,mHeight)
                              }
                          },true)
                      }
                      // A duration of 0 hides the time label; any other value is formatted by
                      // formatMinuteSecondsVod.
                      if (info.duration!=0L){
                          findViewById<TypeFaceTextView>(R.id.time_text_vod_single).visibility=View.VISIBLE
                          findViewById<TypeFaceTextView>(R.id.time_text_vod_single).text= AppUtil.formatMinuteSecondsVod(info.duration)
                      }else{
                          findViewById<TypeFaceTextView>(R.id.time_text_vod_single).visibility=View.GONE
                      }
                  }else{
                      findViewById<FrameLayout>(R.id.img_vod_single_layout).visibility=View.GONE
                      // Without a url, seal holds the pictures, and an empty seal leaves the row
                      // with no media.
                      if (info.seal.isNullOrEmpty()){
                          findViewById<NineImageView>(R.id.nine_image_layout).visibility=View.GONE
                      }else{
                          findViewById<NineImageView>(R.id.nine_image_layout).visibility=View.VISIBLE
                          // seal is split on commas, so three comma-separated addresses give a
                          // three-picture grid passed with size 0 and 0. A single picture gets its
                          // stored or fetched size.
                          val listPicture=info.seal.split(",")
                          if (listPicture.size==1){
                              if (info.widthImg!=0)
                                  findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture,info.widthImg,info.heightImg,StringUtil.dp2px(18f))
                              else
                                  getImageWidthHeight(info,baseActivity,listPicture[0],object : GetWidthHeightCallback{
                                      override fun getWidthHeight(mWidth: Int, mHeight: Int) {
                                          // Applies the same recycling check as the video branch
                                          // before the grid is laid out.
                                          if (list.getOrNull(getRealPosition(holder)) !== info) return
                                          findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture,mWidth,mHeight,StringUtil.dp2px(18f))
                                      }
                                  })
                          }else{
                              findViewById<NineImageView>(R.id.nine_image_layout).setNineImage(listPicture,0,0,StringUtil.dp2px(18f))
                          }
                      }
                  }
                    // A non-zero circleType takes the header from circleUserEntity, using its idX,
                    // headUrl and X-suffixed flags. A null circleUserEntity skips this binding.
                    if (info.circleType!=0){
                        info.circleUserEntity?.run {
                            findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(headUrl)
                            findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(OwnerAvatarClickListener(this,this@VodMainAdapter,info,holder))
                            findViewById<ImageView>(R.id.vip_tip_message_person).visibility=if (authenticationTypeX!=0) View.VISIBLE else View.GONE
                            findViewById<TypeFaceTextView>(R.id.name_text_person).text=nickname
                            // When authentication is present, its occupation name is used;
                            // otherwise the user's categoryOccupationName is used. In both cases
                            // an empty name falls back to intro.
                            if (authentication!=null)
                                findViewById<TypeFaceTextView>(R.id.sign_person).text=if (authentication.categoryOccupationName.isNullOrEmpty()) intro else authentication.categoryOccupationName
                            else
                                findViewById<TypeFaceTextView>(R.id.sign_person).text=if (categoryOccupationName.isNullOrEmpty()) intro else categoryOccupationName
                            // The care button is selected when isCareX is non-zero. It is visible
                            // only when idX differs from baseActivity.userID and the button is not
                            // selected.
                            findViewById<CareTextView>(R.id.care_text_person).isSelected=isCareX!=0
                            if (baseActivity.userID==idX){
                                findViewById<CareTextView>(R.id.care_text_person).visibility=View.GONE
                            }else{
                                findViewById<CareTextView>(R.id.care_text_person).apply{
                                    if (isSelected){
                                        visibility=View.GONE
                                    }else{
                                        visibility=View.VISIBLE
                                    }
                                }
                            }
                            findViewById<CareTextView>(R.id.care_text_person).setOnClickListener(OwnerCareClickListener(holder.itemView,this,this@VodMainAdapter,info,holder))
                        }
                    }else{
                        // With circleType 0 the header uses the post's own author fields, with the
                        // same care-button rules as above.
                        findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userHeadUrl)
                        findViewById<CircleImageView>(R.id.circle_img_person).setOnClickListener(AvatarClickListener(this@VodMainAdapter,info,holder))
                        findViewById<ImageView>(R.id.vip_tip_message_person).visibility=if (info.authenticationType!=0) View.VISIBLE else View.GONE
                        findViewById<TypeFaceTextView>(R.id.name_text_person).text=info.userName
                        findViewById<TypeFaceTextView>(R.id.sign_person).text=if (info.categoryOccupationName.isNullOrEmpty()) info.userIntro else info.categoryOccupationName
                        findViewById<CareTextView>(R.id.care_text_person).isSelected=info.isCare!=0
                        if (baseActivity.userID==info.userId){
                            findViewById<CareTextView>(R.id.care_text_person).visibility=View.GONE
                        }else{
                            findViewById<CareTextView>(R.id.care_text_person).apply{
                                if (isSelected){
                                    visibility=View.GONE
                                }else{
                                    visibility=View.VISIBLE
                                }
                            }
                        }
                        findViewById<CareTextView>(R.id.care_text_person).setOnClickListener(CareClickListener(this,this@VodMainAdapter,info,holder))
                    }
                    // The second text block is shown only for a non-zero circleType, where it
                    // carries the post's own description.
                    findViewById<ExpandTextView>(R.id.content_text_circle_zhuanfa).visibility=if (info.circleType!=0) View.VISIBLE else View.GONE
                    if (info.circleType!=0){
                        findViewById<ExpandTextView>(R.id.content_text_circle).visibility=View.VISIBLE
                        findViewById<ExpandTextView>(R.id.content_text_circle).run {
                            // circleType 1 shows shareContent, or a fixed text when that is empty;
                            // every other non-zero type shows another fixed text.
                            text=if (info.circleType==1) {
                                 if (info.shareContent.isNullOrEmpty()) "转发视频" else info.shareContent
                            }else{
                                "点赞视频"
                            }
                        }
                        // The text is the author tag plus the decoded description. For example,
                        // userName Ann and a decoded description hi give "@Ann: hi". The "@Ann:"
                        // part, userName and userId are passed separately to putStrShareAteClick.
                        findViewById<ExpandTextView>(R.id.content_text_circle_zhuanfa).text =  AppUtil.putStrShareAteClick(
                                findViewById<ExpandTextView>(R.id.content_text_circle_zhuanfa),circleFragment.mContext,"@"+info.userName+":","@"+info.userName+": "+StringUtil.decode(info.description),R.color.main_color, info.userName, info.userId)
                    }else{
                        // An empty description hides the text. The plain decoded text is set first
                        // and is replaced when mentions exist.
                        findViewById<ExpandTextView>(R.id.content_text_circle).visibility=if (info.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                        findViewById<ExpandTextView>(R.id.content_text_circle).run {
                            text = StringUtil.decode(info.description)
                            if (info.atList.size > 0) {
                                // Mentions become two parallel arrays in atList order, so index i
                                // of one matches index i of the other. For example, two mentions
                                // give keywords [@A, @B] and ids [1, 2].
                                val listTemp = ArrayList<String>()
                                val listTempId = ArrayList<Int>()
                                for (atBean in info.atList) {
                                    listTemp.add("@" + atBean.userNameX)
                                    listTempId.add(atBean.userIdX)
                                }
                                val keywords = listTemp.toTypedArray()
                                val keywordsId = listTempId.toTypedArray()
                                text = AppUtil.putStrMulti(
                                    findViewById<ExpandTextView>(R.id.content_text_circle),  baseActivity,keywords, keywordsId, StringUtil.decode(info.description)
                                )
                            }
                        }
                    }
                    findViewById<TypeFaceTextView>(R.id.time_text_circle).text=info.createTimeStr
                    // Counts are shown as given, and the like text is selected when isPraise is
                    // non-zero.
                    findViewById<TypeFaceTextView>(R.id.pinglun_text_part_circle).text=info.commentNum
                    findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle).text=info.praiseNum
                    findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle).isSelected=info.isPraise!=0
                    // The listener captures info and holder, and the tap resolves the row again
                    // through getRealPosition.
                    findViewById<TypeFaceTextView>(R.id.dianzan_text_part_circle).setOnClickListener(
                        PraiseClickListener(this,this@VodMainAdapter,info,holder)
                    )
                }
            }
        }
    }
}
