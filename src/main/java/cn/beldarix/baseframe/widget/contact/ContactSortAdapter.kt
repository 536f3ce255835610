/*
 * Binds a list of SortModel contacts into RecyclerView rows grouped under letter headers. initData
 * replaces the list, and each bind reads mData by position. compareSection uses
 * getSectionForPosition to check the first character of the current row's letter against the
 * previous row's, and shows a header when they differ. getPositionForSection maps a character code
 * back to the first row of its group, and row clicks go to the listener set by
 * setOnItemClickListener.
 */
package cn.beldarix.baseframe.widget.contact

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView

class ContactSortAdapter() : RecyclerView.Adapter<ContactSortAdapter.ContactHolder>() {
    /**
     * Backing list read by every bind and by the section lookups. It is public, so a caller that
     * changes it directly must also tell RecyclerView.
     */
    var mData = mutableListOf<SortModel>()
    private var mListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        val view = View.inflate(parent.context, R.layout.adapter_sort, null)
        return ContactHolder(view)
    }

    override fun getItemCount() = mData.size

    /**
     * Clears and refills the same list instance, then redraws every row.
     */
    fun initData(data: List<SortModel>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        // The handler is reattached on each bind and reads adapterPosition only when tapped, so it
        // reports the row's current position.
        holder.itemView.setOnClickListener {
            if (null != mListener) {
                mListener?.onItemClickListener(holder.adapterPosition, holder)
            }
        }
        holder.bindData(position)
    }

    inner class ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(position: Int) {
            val sortModel = mData[position]
            // Recent entries hide the signature and drop the first character of name, so "xAnn" is
            // shown as "Ann".
            if (sortModel.isRecent) {
                itemView.findViewById<ImageView>(R.id.img_letter)!!.visibility = View.GONE
                itemView.findViewById<TypeFaceTextView>(R.id.qianming_text_friend)!!.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name)?.text = sortModel.name.substring(1)
            } else {
                itemView.findViewById<ImageView>(R.id.img_letter)!!.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.name)?.text = sortModel.name
                itemView.findViewById<TypeFaceTextView>(R.id.qianming_text_friend)!!.visibility = View.VISIBLE
            }
            itemView.findViewById<CircleImageView>(R.id.img_icon_person_friend)!!.setCircleImageUrl(sortModel.headIcon)
            // Any non-zero vipStatus shows the VIP mark and also marks the name view as selected,
            // so a state-based style on it can react.
            if (sortModel.vipStatus != 0) {
                itemView.findViewById<ImageView>(R.id.vip_tip_message)!!.visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.vip_tip_message)!!.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.name)!!.isSelected = sortModel.vipStatus != 0
            itemView.findViewById<TypeFaceTextView>(R.id.qianming_text_friend)!!.text = sortModel.sign

            // 与上一项首字母不同时，认为是该分类第一次出现，显示分类标题
            if (!compareSection(position)) {
                itemView.findViewById<TypeFaceTextView>(R.id.tv_letter)?.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the divider's space while the header shows.
                itemView.findViewById<View>(R.id.line_view)!!.visibility = View.INVISIBLE
                if (sortModel.letter.contains("最近", false)) {
                    itemView.findViewById<TypeFaceTextView>(R.id.tv_letter)?.text = "最近联系人"
                } else {
                    itemView.findViewById<TypeFaceTextView>(R.id.tv_letter)?.text = sortModel.letter
                }
            } else {
                itemView.findViewById<TypeFaceTextView>(R.id.tv_letter)?.visibility = View.GONE
                itemView.findViewById<View>(R.id.line_view)!!.visibility = View.VISIBLE
            }
        }

    }

    /**
     * 比较联系人的首字母是否相同
     */
    fun compareSection(position: Int): Boolean {
        // Example: letters "A" then "Ab" both start with 'A', so the result is true and no header
        // is shown.
        var isSame = false
        if (position != 0) {
            val curSection = getSectionForPosition(position)
            val preSection = getSectionForPosition(position - 1)
            isSame = curSection == preSection
        }
        return isSame
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    fun getPositionForSection(section: Int): Int {
        // Upper-cases each row's first letter before comparing, so section 66 matches a letter
        // starting with "b" or "B". Returns -1 when no row matches.
        for (i in 0 until itemCount) {
            val sortStr = mData[i].letter
            val firstChar = sortStr[0].toUpperCase()
            if (firstChar.toInt() == section) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    fun getSectionForPosition(position: Int) = mData[position].letter[0].toInt()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

}
