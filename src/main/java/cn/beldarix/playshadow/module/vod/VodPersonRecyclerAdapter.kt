/*
 * Binds each VideoInfoBean row of the VOD player's person list to its views: a verification badge,
 * a circular avatar, the name, a subtitle line and a follow button. The follow button's look comes
 * from isCare and from whether the row's user is the viewer. A click on it hands the request to
 * the owning VodPlayActivity2, which gets extra player context only for the first row.
 */
package cn.beldarix.playshadow.module.vod

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.appbean.VideoInfoBean
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import cn.beldarix.playshadow.widget.CareTextView

class VodPersonRecyclerAdapter(private val activity: VodPlayActivity2, list: ArrayList<VideoInfoBean>, @LayoutRes layoutId: Int,
                               data: MutableList<VideoInfoBean>)
    : BaseRecyclerAdapter<VideoInfoBean>(layoutId, data) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Only MainViewHolder rows are bound, the type that getViewHolder creates; any other holder is
     * left untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val info = list[position]
            val itemView = holder.itemView

            itemView.findViewById<ImageView>(R.id.vip_tip_message_person).visibility = if (info.authenticationType != 0) View.VISIBLE else View.GONE
            itemView.findViewById<CircleImageView>(R.id.circle_img_person).setCircleImageUrl(info.userHeadUrl)
            itemView.findViewById<TypeFaceTextView>(R.id.name_text_person).text = info.userName
            // A non-empty occupation name wins, and a null or empty one falls back to userIntro.
            itemView.findViewById<TypeFaceTextView>(R.id.sign_person).text = if (info.categoryOccupationName.isNullOrEmpty()) info.userIntro else info.categoryOccupationName

            // The follow button is hidden for the viewer's own row and for users already followed
            // (any non-zero isCare), so only other users who are not followed see it.
            if (activity.mContext.userID == info.userId) {
                itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
            } else {
                if (info.isCare != 0) {
                    itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.GONE
                } else {
                    itemView.findViewById<CareTextView>(R.id.care_text_person).visibility = View.VISIBLE

                }
            }
            // Selected mirrors the followed state, so a button made visible again after a request
            // shows the right state.
            itemView.findViewById<CareTextView>(R.id.care_text_person).isSelected = info.isCare != 0

            itemView.findViewById<CareTextView>(R.id.care_text_person).setOnClickListener {
                // The position is read at click time, not captured at bind time, because the row
                // may have moved since binding; the button's tag gets that row's bean before the
                // request is made.
                val pos = getRealPosition(holder)
                itemView.findViewById<CareTextView>(R.id.care_text_person).tag = list[pos]
                // The author's row (the video itself, first) keeps the video's isCare in step in
                // the player and in the list that opened it.
                if (pos == 0) activity.requestGuanzhu(info.userId, itemView.findViewById<CareTextView>(R.id.care_text_person), activity.mCurrentPosition, activity.itemHash, activity.hashCode().toString())
                else activity.requestGuanzhu(info.userId, itemView.findViewById<CareTextView>(R.id.care_text_person))
            }
        }
    }

}
