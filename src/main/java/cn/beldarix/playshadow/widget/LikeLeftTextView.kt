/*
 * An action button on a TypeFaceTextView whose icon and label come from a type read from XML,
 * where the values 1 to 4 select four actions. The constructor reads the type, applies it through
 * setTextLeft, sets shared styling and installs the click handler. A click that FastClickUtil does
 * not reject flashes the selected state for 300 ms for three of the types, then notifies the
 * registered OnClickTypeListener.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R

class LikeLeftTextView : TypeFaceTextView {

    interface OnClickTypeListener {
        fun onClick()
    }

    /**
     * These are the accepted values of the styleable's first attribute; any other value leaves the
     * view with no icon and no text.
     */
    companion object {
        const val TYPE_DASHANG = 1
        const val TYPE_DIANZAN = 2
        const val TYPE_PINGLUN = 3
        const val TYPE_FENXIANG = 4
    }

    lateinit var mContext : Context

    /**
     * Null until setClickListener is called; a click before then only flashes the selection.
     */
    private var mListener : OnClickTypeListener? = null

    private var type :Int = TYPE_DASHANG

    fun setClickListener(mListener: OnClickTypeListener) {
        this.mListener = mListener
    }

    constructor(mContext: Context, attrs: AttributeSet? = null) : super(mContext, attrs) {
        this.mContext = mContext
        var typedArray = this.mContext.obtainStyledAttributes(attrs, R.styleable.LikeLeftTextView)
        // Index 0 is the first attribute of R.styleable.LikeLeftTextView, and an absent value
        // falls back to TYPE_DASHANG; the read must happen before recycle.
        type = typedArray.getInteger(0,TYPE_DASHANG)
        typedArray.recycle()
        setTextLeft()
        compoundDrawablePadding = StringUtil.dp2px(12f)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setPadding(StringUtil.dp2px(12f), StringUtil.dp2px(12f), StringUtil.dp2px(12f), StringUtil.dp2px(12f))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setTextColor(resources.getColor(R.color.white))
        setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // TYPE_DIANZAN has no branch, so its selected state is untouched by a click; the
                // other types select now, and a posted callback clears the selection 300 ms later.
                when(type) {
                    TYPE_DASHANG -> {
                        isSelected = true
                        postDelayed({isSelected = false}, 300)
                    }
                    TYPE_PINGLUN -> {
                        isSelected = true
                        postDelayed({isSelected = false}, 300)
                    }
                    TYPE_FENXIANG -> {
                        isSelected = true
                        postDelayed({isSelected = false}, 300)
                    }
                }
                // Runs for every type right after the flash is scheduled, not after the flash
                // ends.
                mListener?.onClick()
            }
        }
    }

    private fun setTextLeft() {
        setTextLeft(type)
    }

    /**
     * Also stores the type, so the click handler branches on whichever type was last applied here.
     */
    private fun setTextLeft(type : Int) {
        this.type = type
        when (type) {
            TYPE_DASHANG -> {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.dashang_left_img_zuopin, 0, 0, 0)
                text = "打赏"
            }
            TYPE_DIANZAN -> {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.dianzan_left_img_zuopin, 0, 0, 0)
                text = "点赞"
            }
            TYPE_PINGLUN -> {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.pinglun_left_img_zuopin, 0, 0, 0)
                text = "评论"
            }
            TYPE_FENXIANG -> {
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.fenxiang_left_img_zuopin, 0, 0, 0)
                text = "分享"
            }
        }
    }

}
