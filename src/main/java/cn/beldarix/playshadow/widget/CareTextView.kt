/*
 * Styles a TypeFaceTextView as a compact, single-line, centred white label with a left icon and a
 * selector background. Its text follows the selected state: "取消" when selected and "关注" otherwise.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class CareTextView : TypeFaceTextView {

    lateinit var mContext : Context

    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.mContext = mContext
        setBackgroundResource(R.drawable.care_bg_selector)
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.care_left_img, 0, 0, 0)
        compoundDrawablePadding = StringUtil.dp2px(4f)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setPadding(StringUtil.dp2px(8f), StringUtil.dp2px(4f), StringUtil.dp2px(8f), StringUtil.dp2px(4f))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.white))
        // Applies the same label rule as setSelected, so the first text drawn matches whatever
        // selected state the view has after construction.
        if (isSelected) {
            text = "取消"
        } else {
            text = "关注"
        }
    }

    /**
     * Relabels on every selection change, so callers only toggle isSelected and the text stays in
     * step with the selector background.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            text = "取消"
        } else {
            text = "关注"
        }
    }
}
