/*
 * A one-line topic tag that shows "#" plus a label on a rounded background. init fixes the look:
 * 12sp white text, one line ending in an ellipsis, centred, with padding. setTextBg(Int) maps a
 * category constant to a fixed background and label. setTextBg(String?) always uses the main
 * background and shows the given text, hiding the view when that text is empty.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

/**
 * 视频title包含的话题
 */
class VodSignTextView(val mContext: Context, attributeSet: AttributeSet? = null) : TypeFaceTextView(mContext, attributeSet) {

    /**
     * These are the category codes that setTextBg(Int) accepts.
     */
    companion object {
        const val TYPE_VOD = 1// 电影
        const val TYPE_SHENGHUO = 2// 生活
        const val TYPE_MEISHI = 3// 美食
        const val TYPE_MEIZHUANG = 4// 美妆
        const val TYPE_JIAOYU = 5// 教育
    }

    init {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        // The padding is 8dp on the left and right and 5dp on the top and bottom.
        setPadding(StringUtil.dp2px(8f), StringUtil.dp2px(5f), StringUtil.dp2px(8f), StringUtil.dp2px(5f))
        setMaxLines(1)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.white))
    }

    /**
     * Any code outside the five constants matches no branch and leaves the current background and
     * text unchanged. Visibility is not touched here.
     */
    fun setTextBg(type: Int) {
        when (type) {
            TYPE_VOD -> {
                setBackgroundResource(R.drawable.color_main_corner_big)
                text = "#电影"
            }
            TYPE_SHENGHUO -> {
                setBackgroundResource(R.drawable.color_shenghuo_corner_big)
                text = "#生活"
            }
            TYPE_MEISHI -> {
                setBackgroundResource(R.drawable.color_meishi_corner_big)
                text = "#美食"
            }
            TYPE_MEIZHUANG -> {
                setBackgroundResource(R.drawable.color_main_corner_big)
                text = "#美妆"
            }
            TYPE_JIAOYU -> {
                setBackgroundResource(R.drawable.color_main_corner_big)

                text = "#教育"
            }
        }
    }

    /**
     * For null or "" the view becomes GONE and keeps "#话题" as its text. Otherwise "abc" becomes
     * "#abc" and the view is made VISIBLE.
     */
    fun setTextBg(str: String?) {
        setBackgroundResource(R.drawable.color_main_corner_big)
        if (str.isNullOrEmpty()) {
            text = "#话题"
            visibility = View.GONE
        } else {
            text = "#$str"
            visibility = View.VISIBLE
        }
    }
}
