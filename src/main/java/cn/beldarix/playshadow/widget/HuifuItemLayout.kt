/*
 * Reuses item_pinglun_fragment as a compact nested row. After inflating that layout into itself,
 * it shrinks the avatar, trims the root padding and hides the inner reply container.
 */
package cn.beldarix.playshadow.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.playshadow.R

class HuifuItemLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context){
        val v = LayoutInflater.from(context).inflate(R.layout.item_pinglun_fragment, this)
        (v.findViewById(R.id.pinglun_circle_image) as CircleImageView).also {
            // Makes the avatar a 28dp square, converted to pixels before it is applied.
            viewSetLayoutParamsWh(it, StringUtil.dp2px(28f), StringUtil.dp2px(28f))
        }
        (v.findViewById(R.id.pinglun_root_layout) as LinearLayout).also {
            // Leaves only a 6dp top padding; the other sides become zero, overriding whatever the
            // layout declared.
            it.setPadding(0, StringUtil.dp2px(6f), 0, 0)
        }
        (v.findViewById(R.id.pinglun_huifu_layout) as LinearLayout).also {
            // GONE rather than INVISIBLE, so the nested reply block takes no space in this row.
            it.visibility = View.GONE
        }
    }

}
