/*
 * Runs when a view animation stops: it finds pinglun_huifu_parent_layout in the starter's owner
 * root view and appends the supplied layout to it.
 */
package cn.beldarix.playshadow.widget

import android.view.ViewGroup
import android.widget.LinearLayout
import cn.beldarix.playshadow.R
import com.github.florent37.viewanimator.AnimationListener

internal class ReplyExpandStopListener
internal constructor(private val starter: ReplyExpandAnimationListener, private val linearlayout: LinearLayout) :
        AnimationListener.Stop {

    override fun onStop() {
        starter.owner.root.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).addView(linearlayout)


        // Setting the height to wrap content lets the container size itself to its children,
        // including the one just added.
        starter.owner.root.findViewById<LinearLayout>(R.id.pinglun_huifu_parent_layout).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
