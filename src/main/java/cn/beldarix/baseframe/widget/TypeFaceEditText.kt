/*
 * An EditText that clamps cursor placement to its length limit, with a helper that installs such a
 * limit as an input filter.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText

import cn.beldarix.baseframe.util.AppUtil

open class TypeFaceEditText(mContext: Context, attributeSet: AttributeSet? = null) : EditText(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(context: Context) {
    }

    // Never places the cursor beyond the configured maximum length
    override fun setSelection(index: Int) {
        // Example: with a maximum of 10, setSelection(15) places the cursor at 10, while
        // setSelection(4) passes through unchanged.
        var max = AppUtil.getMaxLength(this)
        if (index <= max) {
            super.setSelection(index)
        } else {
            super.setSelection(max)
        }
    }

    fun setFilterLength(length: Int) {
        // Replaces all existing filters with this single length filter.
        filters = arrayOf(InputFilter.LengthFilter(length))
    }
}
