/*
 * When a PinglunHuifuAnimation stops, the given LinearLayout is added to
 * pinglun_huifu_parent_layout under the animation owner's root, and that parent is set to wrap its
 * content.
 */
package cn.beldarix.playshadow.module.comment

import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.playshadow.R
import com.github.florent37.viewanimator.AnimationListener

internal class HuifuAnimationStopListener(private val animation: PinglunHuifuAnimation, private val linearLayout: LinearLayout) : AnimationListener.Stop {
    override fun onStop() {
        animation.owner.root.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(linearLayout)
        // WRAP_CONTENT lets the parent size itself to its children, including the row just added.
        animation.owner.root.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
