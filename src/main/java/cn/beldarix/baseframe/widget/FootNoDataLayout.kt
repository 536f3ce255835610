/*
 * A list footer that inflates a loading row and a no-more-data tip into itself, then switches
 * between them by visibility: showLoading shows the loader, hideLoading shows the tip, hideAll
 * hides both.
 */
package cn.beldarix.baseframe.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.R

class FootNoDataLayout(mContext: Context, attributeSet: AttributeSet? = null) : LinearLayout(mContext, attributeSet) {

    private lateinit var view: View

    init {
        init(mContext)
    }

    private fun init(context: Context) {
        // With a non-null root and attaching, inflate returns that root, so view is this layout
        // itself and holds the inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.view_no_more, this)
        // Because view is this layout, these are the footer's own params: full width, content
        // height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showLoading() {
        // INVISIBLE rather than GONE keeps the hidden child's space, so the footer height stays
        // steady when states switch.
        view.findViewById<TypeFaceTextView>(R.id.no_more_data_tip).visibility = View.INVISIBLE
        view.findViewById<LinearLayout>(R.id.load_layout).visibility = View.VISIBLE
    }
    fun hideAll()
    {
        view.findViewById<TypeFaceTextView>(R.id.no_more_data_tip).visibility = View.INVISIBLE
        view.findViewById<LinearLayout>(R.id.load_layout).visibility = View.INVISIBLE
    }

    fun hideLoading() {
        view.findViewById<LinearLayout>(R.id.load_layout).visibility = View.INVISIBLE
        view.findViewById<TypeFaceTextView>(R.id.no_more_data_tip).visibility = View.VISIBLE
    }

    /**
     * Loading state is read from visibility, with no separate flag, so it turns false after
     * hideLoading or hideAll.
     */
    fun isLoading(): Boolean = view.findViewById<LinearLayout>(R.id.load_layout).visibility == View.VISIBLE

    fun setLoadTipText(text: String) {
        view.findViewById<TypeFaceTextView>(R.id.load_tip_text).text = text
    }
}
