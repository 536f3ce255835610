/*
 * Binds one cell of a video works grid: a rounded cover image, a label that combines topic and
 * duration, and a title. Items other than VideoInfoBean, and holders other than MainViewHolder,
 * are left as they were.
 */
package cn.beldarix.playshadow.module.vod

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.bean.BaseDataBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.util.getOssVodThumb

class VodZuopinRecyclerAdapter(list: ArrayList<BaseDataBean>,
                            arg: Int,
                            listData: MutableList<BaseDataBean>) : BaseRecyclerAdapter<BaseDataBean>(arg, listData) {
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val bean = list[position]
            if (bean is VideoInfoBean) {
                holder.itemView.apply {
                    // With no seal image, the cover is the video url with the OSS thumbnail suffix
                    // appended.
                    val url = if (TextUtils.isEmpty(bean.seal)) {
                        bean.url + getOssVodThumb()
                    } else {
                        bean.seal
                    }
                    findViewById<ImageView>(R.id.cover_image_zuopin).setImageURLRound(url)
                    // The label has four cases. With a topic and a non-zero duration, it shows the
                    // topic, a slash, then the formatted duration. With a topic only, it shows
                    // just the topic. With a duration only, it shows just the duration. With
                    // neither, the label is hidden.
                    val topicTimeText = findViewById<TypeFaceTextView>(R.id.topic_time_text_zuopin)
                    //有标签时显示标签和时间
                    if (!TextUtils.isEmpty(bean.topicName)) {
                        // VISIBLE is set on every branch that shows text, because a recycled cell
                        // may have been hidden by an earlier item with neither value.
                        topicTimeText.visibility = View.VISIBLE
                        // A duration of 0 counts as unknown and is left out of the label.
                        if (bean.duration != 0.toLong()) {
                            topicTimeText.text = "${bean.topicName}/${AppUtil.formatMinuteSecondsVod(bean.duration)}"
                        } else {
                            topicTimeText.text = bean.topicName
                        }
                    } else {
                        //显示时间
                        if (bean.duration != 0.toLong()) {
                            topicTimeText.visibility = View.VISIBLE
                            topicTimeText.text = AppUtil.formatMinuteSecondsVod(bean.duration)
                        } else {
                            topicTimeText.visibility = View.GONE
                        }
                    }

                    // When name is empty, the title is the decoded description. A name, when
                    // present, is shown without decoding.
                    findViewById<TypeFaceTextView>(R.id.title_text_zuopin).text = if (TextUtils.isEmpty(bean.name)) {
                        StringUtil.decode(bean.description)
                    } else {
                        bean.name
                    }

                }
            }

        }
    }
}
