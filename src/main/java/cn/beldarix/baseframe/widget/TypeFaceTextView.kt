/*
 * An open TextView subclass with an empty init hook; FootNoDataLayout looks up its tip views as
 * this type.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class TypeFaceTextView(mContext: Context, attributeSet: AttributeSet? = null) : TextView(mContext, attributeSet) {

    init {
        init(mContext)
    }

    private fun init(context: Context) {
    }
}
